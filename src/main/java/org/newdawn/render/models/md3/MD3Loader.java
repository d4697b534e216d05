package org.newdawn.render.models.md3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.newdawn.render.models.cio.LittleEndianDataInputStream;
import org.newdawn.util.Log;
import org.newdawn.util.ResourceLoader;

/**
 * A utility to load MD3 files
 */
public class MD3Loader {
	/**
	 * Load a model from a file
	 * 
	 * @param ref The file to load from
	 * @param indexed True if the model should be loaded in an indexed mode
	 * @return The loaded model
	 * @throws IOException Indicates a failure to read the md3 file correctly
	 */
	public static MD3Model loadFromFile(File ref, boolean indexed) throws IOException {
		Log.log("Loading MD3 "+ref);
		
		// The header and the meshes are read through separate streams, each opened at the file
		// start, because mesh reading skips by an offset measured from the start.
		InputStream in = new FileInputStream(ref);
		MD3Header header;
		try {
			header = readHeader(in);
		} finally {
			in.close();
		}
		
		in = new FileInputStream(ref);
		MD3Model model;
		try {
			model = readMeshs(in, header, indexed);
		} finally {
			in.close();
		}
		
		return model;
	}

	/**
	 * Load a model from the class path
	 * 
	 * @param ref The class path reference
	 * @param indexed True if the model should be loaded in an indexed mode
	 * @return The loaded model
	 * @throws IOException Indicates a failure to read the md3 file correctly
	 */
	public static MD3Model loadFromClasspath(String ref, boolean indexed) throws IOException {
		URL url = ResourceLoader.getResource(ref);
		
		// The whole resource is buffered so the same bytes can be read twice. Its declared content
		// length sets the buffer size.
		int total = url.openConnection().getContentLength();
		byte[] data = new byte[total];
		
		InputStream datain = ResourceLoader.getResourceAsStream(ref);
		// a single read may return fewer bytes than requested
		int offset = 0;
		while (offset < total) {
			int read = datain.read(data, offset, total - offset);
			// If the stream ends early, the loop stops and the rest of the buffer stays
			// zero-filled.
			if (read < 0) {
				break;
			}
			offset += read;
		}
		datain.close();
		
		Log.log("Loading MD3 "+ref+" ("+total+")");
		
		InputStream in = new ByteArrayInputStream(data);
		MD3Header header = readHeader(in);
		in.close();
		
		in = new ByteArrayInputStream(data);
		MD3Model model = readMeshs(in, header, indexed);
		in.close();
		
		return model;
	}
	
	/**
	 * Read a model from an input stream 
	 * 
	 * @param in The input stream to read from
	 * @param header The previously read header
	 * @param indexed True if the model should be loaded in an indexed mode
	 * @return The model loaded from the stream
	 * @throws IOException Indicates a failure to read the md3 file correctly
	 */
	private static MD3Model readMeshs(InputStream in, MD3Header header, boolean indexed) throws IOException {
		LittleEndianDataInputStream din = new LittleEndianDataInputStream(new DataInputStream(in));
		header.skipToMeshs(din);
		
		MD3Model model = new MD3Model(header.getMeshCount());
		// Meshes are read back to back. Each mesh constructor leaves the stream where its last
		// section ended, and the next mesh header is read from there.
		for (int i=0;i<header.getMeshCount();i++) {
			MD3Mesh mesh = new MD3Mesh(i, header, din);
			model.addMesh(i, mesh, indexed);
		}
		
		return model;
	}
	
	/**
	 * Read the MD3 header from a given input stream
	 * 
	 * @param in The input stream to read from
	 * @return The MD3 header value read
	 * @throws IOException Indicates a failure to read the md3 file correctly
	 */
	private static MD3Header readHeader(InputStream in) throws IOException {
		LittleEndianDataInputStream din = new LittleEndianDataInputStream(new DataInputStream(in));
		MD3Header header = new MD3Header(din);

		// The header is fully parsed by its constructor, so the stream is no longer needed.
		din.close();
		
		return header;
	}
}
