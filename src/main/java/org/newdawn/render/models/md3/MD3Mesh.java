package org.newdawn.render.models.md3;

import java.io.IOException;

import org.newdawn.render.buffer.IndexedTriangleBuffer;
import org.newdawn.render.buffer.TriangleBuffer;
import org.newdawn.render.models.cio.LittleEndianDataInputStream;
import org.newdawn.render.models.cio.Util;
import org.newdawn.util.Log;

/**
 * A model of an MD3 Mesh
 */
public class MD3Mesh {
	/** The 'magic number' of the mesh */
	private String ID;
	/** The name of the mesh */
	private String name;
	/** The number of frames in this mesh */
	private int meshFrameNum;
	/** The number of skins in this mesh */
	private int skinNum;
	/** The number of vertexes in this mesh */
	private int vertexNum;
	/** The number of triangles in this mesh */
	private int triangleNum;
	/** The start of the triangle data */
	private int triangleStart;
	/** The start of the texture data */
	private int textureStart;
	/** The start of the texture vector data */
	private int texVecStart;
	/** The start of the vertex data */
	private int vertexStart;
	/** The size of this mesh */
	private int meshSize;
	/** The face indexes in the format [tri][vertex] */
	private int[][] tris;
	/** The names of the skins */
	private String[] skins;
	/** The texture coordinates in the format [vert][uv] */
	private float[][] uv;
	/** The frame representation */
	private MD3MeshFrame[] frames;
	
	/**
	 * Create a mesh from a header and an input stream
	 * 
	 * @param mesh The index of this mesh within the model
	 * @param header The header already read from the file
	 * @param in The input stream to read from
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	public MD3Mesh(int mesh, MD3Header header, LittleEndianDataInputStream in)
						throws IOException { 
		// The mesh header is 0x6c (108) bytes: a 4-byte ID, a 68-byte name and nine 4-byte
		// integers. The section offsets read below are relative to the start of this mesh.
		ID = Util.readString(in, 0x04);
		name = Util.readString(in, 0x44);
		meshFrameNum = in.readInt();
		skinNum = in.readInt();
		vertexNum = in.readInt();
		triangleNum = in.readInt();
		triangleStart = in.readInt();
		// This value is used as the offset of the skin section.
		int headerSize = in.readInt();
		texVecStart = in.readInt();
		vertexStart = in.readInt();
		meshSize = in.readInt();
		
		if ((meshFrameNum < 0) || (skinNum < 0) || (vertexNum < 0) || (triangleNum < 0)) {
			Log.log("Invalid MD3");
			throw new IOException("Invalid MD3");
		}
	
		// byteCount tracks the current position within the mesh, starting just after its header. A
		// section whose offset is zero is treated as absent and marked done without being read.
		int byteCount = 0x6c;
		boolean skins = headerSize == 0;
		boolean triangles = triangleStart == 0;
		boolean texmap = texVecStart == 0;
		boolean verts = vertexStart == 0;
		
		// Sections may come in any order but must be contiguous. Each pass reads whichever unread
		// section starts exactly at byteCount, and any gap or overlap throws. Each pass either
		// completes a section or throws, so the loop runs at most four times. A zero-length
		// section leaves byteCount unchanged, which lets another section at the same offset match
		// on the next pass.
		while (!skins || !triangles || !texmap || !verts) {
			if ((byteCount == headerSize) && (!skins)) {
				// Skin names take 0x44 (68) bytes each. A triangle's three indexes take 12 bytes,
				// a UV pair takes 8, and each vertex takes 8 per frame.
				checkSection(byteCount, skinNum * 0x44L);
				readSkins(in);
				byteCount += skinNum * 0x44;
				skins = true;
			} else if ((byteCount == triangleStart) && (!triangles)) {
				checkSection(byteCount, triangleNum * 12L);
				readTriangles(in);
				byteCount += triangleNum * 12;
				triangles = true;
			} else if ((byteCount == texVecStart) && (!texmap)) {
				checkSection(byteCount, vertexNum * 8L);
				readTexMap(in);
				byteCount += vertexNum * 8;
				texmap = true;
			} else if ((byteCount == vertexStart) && (!verts)) {
				// Lengths are computed as long so a large count cannot overflow before the check.
				// Once the check passes, start plus length fits within meshSize, so the int
				// additions to byteCount cannot overflow. Example: 10 frames of 300 vertexes need
				// 24000 bytes.
				checkSection(byteCount, ((long) meshFrameNum) * vertexNum * 8L);
				readVerts(in);
				byteCount += meshFrameNum * vertexNum * 8;
				verts = true;
			} else {
				Log.log("Invalid MD3");
				throw new IOException("Invalid MD3");
			}
		}
	}
	
	/**
	 * Check that a section of the given length starting at the given
	 * offset lies within the size declared for this mesh
	 * 
	 * @param start The offset of the section within the mesh
	 * @param length The length of the section in bytes
	 * @throws IOException Indicates the section does not fit in the mesh
	 */
	private void checkSection(int start, long length) throws IOException {
		// A section that ends exactly at meshSize is allowed.
		if (start + length > meshSize) {
			Log.log("Invalid MD3");
			throw new IOException("Invalid MD3");
		}
	}
	
	/**
	 * Read a vertex index and check it refers to a vertex of this mesh
	 * 
	 * @param in The input stream to read from
	 * @return The vertex index read
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	private int readVertexIndex(LittleEndianDataInputStream in) throws IOException {
		int index = in.readInt();
		// Rejecting out-of-range indexes here keeps the later lookups into the vertex, normal and
		// UV arrays within bounds.
		if ((index < 0) || (index >= vertexNum)) {
			Log.log("Invalid MD3");
			throw new IOException("Invalid MD3");
		}
		return index;
	}
	
	/**
	 * Read the skins from the provided input stream
	 * 
	 * @param in The input stream to read from
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	private void readSkins(LittleEndianDataInputStream in) throws IOException {
		skins = new String[skinNum];
		
		for (int i=0;i<skinNum;i++) {
			skins[i] = Util.readString(in, 0x44);
		}
	}
	
	/**
	 * Read the triangle instructions from the supplied input stream
	 * 
	 * @param in The input stream to read from
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	private void readTriangles(LittleEndianDataInputStream in) throws IOException {
		tris = new int[triangleNum][3];
		
		for (int i=0;i<triangleNum;i++) {
			tris[i][0] = readVertexIndex(in);
			tris[i][1] = readVertexIndex(in);
			tris[i][2] = readVertexIndex(in);
		}
	}
	
	/**
	 * Read the texture map instructions from the supplied input stream
	 * 
	 * @param in The input stream to read from
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	private void readTexMap(LittleEndianDataInputStream in) throws IOException {
		uv = new float[vertexNum][2];
		
		for (int i=0;i<vertexNum;i++) {
			uv[i][0] = in.readFloat();
			uv[i][1] = in.readFloat();
		}
	}
	
	/**
	 * Read the points for this mesh 
	 * 
	 * @param in The input stream to read the point data from
	 * @throws IOException Indicates a failure to read the data from the stream
	 */
	private void readVerts(LittleEndianDataInputStream in) throws IOException {
		frames = new MD3MeshFrame[meshFrameNum];
		
		for (int i=0;i<meshFrameNum;i++) {
			frames[i] = new MD3MeshFrame(this, in);
		}
	}
	
	/**
	 * Get the number of verteces in this mesh
	 * 
	 * @return The number of verteces in this mesh
	 */
	public int getVertexNum() {
		return vertexNum;
	}
	
	/**
	 * Get the number of animation frames for this mesh
	 * 
	 * @return The number of animation frames for this mesh
	 */
	public int getFrameCount() {
		return meshFrameNum;
	}
	
	/**
	 * Get the number of triangles for this mesh
	 * 
	 * @return The number of triangles for this mesh
	 */
	public int getTriangleCount() {
		return triangleNum;
	}

	/**
	 * Get the name of this mesh
	 * 
	 * @return The name of this mesh
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Render a frame to some triangle buffer
	 * 
	 * @param buffer The buffer the mesh is being built on
	 * @param frame The index of the frame to be added
	 * @return The ID of this set within the buffer
	 */
	public int renderFrame(TriangleBuffer buffer, int frame) {
		return frames[frame].render(buffer, tris, uv);
	}
	
	/**
	 * Render a frame to an indexed triangle buffer
	 * 
	 * @param buffer The buffer the mesh is being built on
	 * @param frame The index of the frame to be added
	 * @return The ID of this set within the buffer
	 */
	public int renderIndexedFrame(IndexedTriangleBuffer buffer, int frame) {
		// Each earlier frame added vertexNum points to the same indexed buffer, so this frame's
		// indexes are shifted past them. With 100 vertexes, frame 2 starts at 200.
		return frames[frame].renderIndexed(vertexNum*frame, buffer, tris, uv);
	}
}
