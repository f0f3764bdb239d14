/*
 * Checks two domain rules: sorting Script objects puts the largest long value first, and
 * Sort.invertDirection flips DESC to ASC and back again.
 */
package com.elvatix.zalvalix.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DomainTest {

    @Test
    public void scriptsSortNewestFirst() {
        // The middle script's value is above Integer.MAX_VALUE, so the expected order below holds
        // only if the comparison keeps the full long value.
        List<Script> scripts = new ArrayList<Script>(List.of(
                new Script("b", 2), new Script("c", 3_000_000_000_000L), new Script("a", 1)));
        Collections.sort(scripts);
        assertEquals("c", scripts.get(0).getName());
        assertEquals("a", scripts.get(2).getName());
    }

    @Test
    public void invertingTheDirectionGoesBothWays() {
        Sort sort = new Sort(Sort.Type.DATE_CREATED, Sort.Direction.DESC);
        // Inverting twice must bring back the starting direction, so one test covers both DESC to
        // ASC and ASC to DESC.
        sort.invertDirection();
        assertEquals(Sort.Direction.ASC, sort.getDirection());
        sort.invertDirection();
        assertEquals(Sort.Direction.DESC, sort.getDirection());
    }
}
