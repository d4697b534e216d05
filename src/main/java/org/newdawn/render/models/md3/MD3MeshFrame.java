package org.newdawn.render.models.md3;

import java.io.IOException;

import org.newdawn.render.buffer.IndexedTriangleBuffer;
import org.newdawn.render.buffer.TriangleBuffer;
import org.newdawn.render.models.cio.LittleEndianDataInputStream;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * A model of a mesh frame
 */
public class MD3MeshFrame {
	/** The vertex scale factor */
	public static final float SCALE = 1.0f / 64.0f;
	
	/** The vertices in the form [vert][coord] */
	private float[][] verts;
	/** The normals in the form [vert][normal] */
	private float[][] norms;
	
	/** The mesh this frame is part of */
	private MD3Mesh mesh;
	
	/**
	 * Create a mesh frame and read from an input stream
	 * 
	 * @param mesh The mesh that this is part of
	 * @param in The input stream to read from
	 * @throws IOException Indicates a failure to read from the stream
	 */
	public MD3MeshFrame(MD3Mesh mesh, LittleEndianDataInputStream in) 
									throws IOException {
		// Each vertex is 8 bytes: three signed 16-bit coordinates, then two bytes that encode the
		// normal.
		int vertexNum = mesh.getVertexNum();									
		this.mesh = mesh;
		this.verts = new float[vertexNum][3];
		this.norms = new float[vertexNum][3];
		
		for (int i=0;i<vertexNum;i++) {
			// Coordinates are fixed point with 6 fractional bits, so a stored 640 becomes 10.0.
			verts[i][0] = in.readShort() * SCALE;
			verts[i][1] = in.readShort() * SCALE;
			verts[i][2] = in.readShort() * SCALE;
			int lat = in.readUnsignedByte();
			int lng = in.readUnsignedByte();
			// Each byte maps 0..255 to an angle from 0 up to just under 2π, in steps of π/128. The
			// second byte gives the polar angle from +z and the first gives the angle around z.
			// For example, 0 and 64 give the normal (1, 0, 0).
			float newlat = (float) (lat*Math.PI / 128.0f);
			float newlng = (float) (lng*Math.PI / 128.0f);
			norms[i][0] = (float) (Math.cos(newlat) * Math.sin(newlng));
			norms[i][1] = (float) (Math.sin(newlat) * Math.sin(newlng));
			norms[i][2] = (float) Math.cos(newlng);
		}
	}
	
	/**
	 * Render this frame into an indexed buffer
	 * 
	 * @param offset The offset of the next vertex to be rendered
	 * @param buffer The buffer to render this frame into
	 * @param tris The indexes for creating the faces
	 * @param uv A UV mapping to the texture
	 * @return The ID of this frame within the buffer
	 */
	public int renderIndexed(int offset, IndexedTriangleBuffer buffer, int[][] tris, float[][] uv) {
		// Every vertex of the frame is added once, and the faces then refer to them by index.
		// offset has to equal the number of points already in the buffer before this set.
		int id = buffer.startSet();
		int count = mesh.getTriangleCount();
		int vertCount = mesh.getVertexNum();
		
		for (int i=0;i<vertCount;i++) {
			buffer.addPoint(new Tuple3(verts[i][0], verts[i][1], verts[i][2]), 
					new Tuple3(norms[i][0], norms[i][1], norms[i][2]), 
					new Tuple2(uv[i][0], uv[i][1]));
		}
		
		for (int i=0;i<count;i++) {
			buffer.addPointIndex(tris[i][0]+offset);
			buffer.addPointIndex(tris[i][1]+offset);
			buffer.addPointIndex(tris[i][2]+offset);
		}
		
		buffer.endSet();
		
		return id;
	}
	
	/**
	 * Render this frame into a buffer
	 * 
	 * @param buffer The buffer to render this frame into
	 * @param tris The indexes for creating the faces
	 * @param uv A UV mapping to the texture
	 * @return The ID of this frame within the buffer
	 */
	public int render(TriangleBuffer buffer, int[][] tris, float[][] uv) {
		int id = buffer.startSet();
		int count = mesh.getTriangleCount();
		
		// Without indexes, each triangle adds its three points separately. A set therefore holds 3
		// × triangle count points, and shared vertexes are repeated.
		for (int i=0;i<count;i++) {
			Tuple3 p1 = new Tuple3(verts[tris[i][0]][0], verts[tris[i][0]][1], verts[tris[i][0]][2]);
			Tuple3 p2 = new Tuple3(verts[tris[i][1]][0], verts[tris[i][1]][1], verts[tris[i][1]][2]);
			Tuple3 p3 = new Tuple3(verts[tris[i][2]][0], verts[tris[i][2]][1], verts[tris[i][2]][2]);

			Tuple3 n1 = new Tuple3(norms[tris[i][0]][0], norms[tris[i][0]][1], norms[tris[i][0]][2]);
			Tuple3 n2 = new Tuple3(norms[tris[i][1]][0], norms[tris[i][1]][1], norms[tris[i][1]][2]);
			Tuple3 n3 = new Tuple3(norms[tris[i][2]][0], norms[tris[i][2]][1], norms[tris[i][2]][2]);
			
			buffer.addPoint(p1, n1, new Tuple2(uv[tris[i][0]][0], uv[tris[i][0]][1]));
			buffer.addPoint(p2, n2, new Tuple2(uv[tris[i][1]][0], uv[tris[i][1]][1]));
			buffer.addPoint(p3, n3, new Tuple2(uv[tris[i][2]][0], uv[tris[i][2]][1]));
		}
		
		
		buffer.endSet();
		
		return id;
	}
}
