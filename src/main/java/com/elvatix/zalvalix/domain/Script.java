package com.elvatix.zalvalix.domain;

/**
 * A saved script's name and creation time. The natural order is newest first.
 */
public class Script implements Comparable<Script> {

    private String name;
    private long creationTime;

    public Script(String name, long creationTime) {
        this.name = name;
        this.creationTime = creationTime;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Script other) {
        return Long.compare(other.creationTime, creationTime);
    }
}
