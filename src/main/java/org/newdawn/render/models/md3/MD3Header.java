package org.newdawn.render.models.md3;

import java.io.IOException;

import org.newdawn.render.models.cio.LittleEndianDataInputStream;
import org.newdawn.render.models.cio.Util;

/**
 * A model of an MD3's header
 */
public class MD3Header {
	/** The 'magic number' */
	private byte[] ID = new byte[4];
	/** The version of md3 */
	private int version;
	/** The name of the md3 */
	private String filename;
	/** The number of frames holding vector data */
	private int boneFrameNum;
	/** The number of labels to map vector data to mesh faces */
	private int tagNum;
	/** The number of meshes */
	private int meshNum;
	/** The maximum number of skins in the md3 file */
	private int maxSkinNum;
	/** The header length */
	private int headerLength;
	/** The file size in bytes */
	private int fileSize;
	/** The tag start point */
	private int tagStart;
	/** The tag end point */
	private int tagEnd;

	/**
	 * Create a header from an input stream
	 * 
	 * @param in The input stream to read the header from
	 * @throws IOException Indicates a failure to read a header form the input stream
	 */
	public MD3Header(LittleEndianDataInputStream in) throws IOException {
		// The fields below are read in file order and total 0x6c (108) bytes: a 4-byte ID, a
		// 4-byte version, a 68-byte name and eight 4-byte integers.
		in.readFully(ID);
		version = in.readInt();
		filename = Util.readString(in, 0x44);
		boneFrameNum = in.readInt();
		tagNum = in.readInt();
		meshNum = in.readInt();
		maxSkinNum = in.readInt();
		headerLength = in.readInt();
		tagStart = in.readInt();
		tagEnd = in.readInt();
		fileSize = in.readInt();
		// Negative counts are rejected here, before they drive the tag loop or mesh reading.
		if ((meshNum < 0) || (boneFrameNum < 0) || (tagNum < 0)) {
			throw new IOException("Invalid MD3");
		}
		// tagStart is an offset from the file start, so skipping tagStart - 0x6c moves from the
		// end of the header to the tag data.
		in.skipBytes(tagStart -0x6c);
		// Each frame holds tagNum tags of 112 bytes each: a 64-byte name, a 3-float origin and a
		// 3x3 rotation. All of these values are read and discarded.
		for (int k=0;k<boneFrameNum;k++) {
			for (int i=0;i<tagNum;i++) {
				Util.readString(in, 0x40); // name
				in.readFloat(); // origin
				in.readFloat();
				in.readFloat();
				in.readFloat(); // rotation
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
			}
		}
	}

	/**
	 * Skip to meshes
	 * 
	 * @param in The input stream to skip through
	 */
	public void skipToMeshs(LittleEndianDataInputStream in) 
							throws IOException {
		// tagEnd is an offset from the file start, so this must be called on a stream positioned
		// at the start of the file.
		in.skipBytes(tagEnd);
	}

	/**
	 * Get the number of meshes in this model
	 * 
	 * @return The number of meshes in this model
	 */
	public int getMeshCount() {
		return meshNum;
	}
	
	/**
	 * Get the point in the file that the mesh start
	 * 
	 * @return The start location of the mesh
	 */
	public int getMeshStart() {
		return tagEnd;
	}
}
