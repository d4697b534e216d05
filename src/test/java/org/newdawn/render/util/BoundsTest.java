package org.newdawn.render.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests the bounds of models
 */
public class BoundsTest {
    /**
     * Build rationalised bounds around a centre
     * 
     * @param x The x position of the centre
     * @param half The half extent on every axis
     * @return The bounds
     */
    private static Bounds box(float x, float half) {
        Bounds bounds = new Bounds();
        bounds.add(x - half, -half, -half);
        bounds.add(x + half, half, half);
        bounds.rationalise();
        return bounds;
    }

    /**
     * Added points give the extremes, and rationalise turns them into a centre and half extents
     */
    @Test
    public void rationaliseGivesCentreAndHalfExtents() {
        Bounds bounds = new Bounds();
        bounds.add(new Tuple3(-2, 0, 4));
        bounds.add(6, 2, 8);
        bounds.add(0, 1, 5);

        assertEquals(new Tuple3(2, 1, 6), bounds.rationalise());
        assertEquals(new Tuple3(4, 1, 2), bounds.getUpper());
        assertEquals(new Tuple3(-4, -1, -2), bounds.getLower());

        Bounds copy = new Bounds(bounds);
        copy.moveCenter(new Tuple3(1, 1, 1));
        assertEquals(new Tuple3(3, 2, 7), copy.getCenter());
        assertEquals(new Tuple3(2, 1, 6), bounds.getCenter());
        copy.setCenter(new Tuple3(0, 0, 0));
        assertEquals(new Tuple3(0, 0, 0), copy.getCenter());
        assertEquals(new Tuple3(4, 1, 2), copy.getUpper());
    }

    /**
     * Overlapping and touching bounds intersect, bounds apart do not
     */
    @Test
    public void intersectsWhenOverlappingOrTouching() {
        assertTrue(box(0, 2).intersects(box(3, 2)));
        assertTrue(box(0, 2).intersects(box(5, 3)));
        assertFalse(box(0, 2).intersects(box(5.5f, 3)));
        assertFalse(box(6, 2).intersects(box(0, 3)));
    }
}
