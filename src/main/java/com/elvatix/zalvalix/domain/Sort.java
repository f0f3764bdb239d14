package com.elvatix.zalvalix.domain;

/**
 * The order of the script list: what it sorts by and in which direction.
 */
public class Sort {

    public enum Type {
        DATE_CREATED, ALPHABETICAL
    }

    public enum Direction {
        ASC, DESC
    }

    private Type type;
    private Direction direction;

    public Sort(Type type, Direction direction) {
        this.type = type;
        this.direction = direction;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void invertDirection() {
        direction = direction == Direction.ASC ? Direction.DESC : Direction.ASC;
    }
}
