/*
 * Checks that the normal generator gives each corner the unit-length average of the face normals
 * that share it, by adding two triangles and reading normals back by position.
 */
package org.newdawn.render.models.md3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.newdawn.render.util.Tuple3;

/**
 * Tests the generation of smooth normals
 */
public class NormalGeneratorTest {
    /**
     * Corners shared by two faces get the average of both face normals, at unit length
     */
    @Test
    public void sharedCornersAverageTheirFaces() {
        NormalGenerator generator = new NormalGenerator();
        generator.addTriangle(new Tuple3(0, 0, 0), new Tuple3(1, 0, 0), new Tuple3(0, 1, 0));
        generator.addTriangle(new Tuple3(1, 0, 0), new Tuple3(1, 1, 1), new Tuple3(0, 1, 0));

        // The origin lies only on the flat first face, so it keeps that face's normal.
        assertEquals(new Tuple3(0, 0, 1), generator.getNormal(new Tuple3(0, 0, 0)));
        // The second face's unit normal is (-1,-1,1)/√3, so adding the first face's (0,0,1) gives
        // (-1/√3, -1/√3, 1+1/√3) before normalising.
        float third = (float) (1 / Math.sqrt(3));
        Tuple3 expected = new Tuple3(-third, -third, 1 + third);
        expected.normalise();
        Tuple3 shared = generator.getNormal(new Tuple3(0, 1, 0));
        assertEquals(expected.x, shared.x, 0.0001f);
        assertEquals(expected.y, shared.y, 0.0001f);
        assertEquals(expected.z, shared.z, 0.0001f);
        // Corner (1,0,0) is also shared by both faces, so it matches.
        assertEquals(shared, generator.getNormal(new Tuple3(1, 0, 0)));
    }
}
