package org.newdawn.render.models.md3;

import org.lwjgl.opengl.GL11;
import org.newdawn.render.buffer.BufferFactory;
import org.newdawn.render.buffer.IndexedTriangleBuffer;
import org.newdawn.render.buffer.RenderableBuffer;
import org.newdawn.render.buffer.TriangleBuffer;

/**
 * The model of an MD3 including all meshes and associated face buffers
 */
public class MD3Model {
	/** The meshes that make up this model */
	private RenderableBuffer[] meshes;
	/** The number of animation frames */
	private int frameCount;
	/** The number of meshes in this model */
	private int meshCount;
	/** True if this model is indexed */
	private boolean indexed;
	
	/**
	 * Package internal constructor used by the file loader
	 * 
	 * @param meshCount The number of meshes in this model
	 */
	MD3Model(int meshCount) {
		this.meshCount = meshCount;
		meshes = new RenderableBuffer[meshCount];
	}
	
	/**
	 * Add a mesh from this file to the model
	 * 
	 * @param meshIndex The index of the mesh
	 * @param mesh The mesh to add
	 * @param indexed True if this model is indexed
	 */
	void addMesh(int meshIndex, MD3Mesh mesh, boolean indexed) {
		// These are overwritten by every mesh that is added, so the model reports the frame count
		// of the last mesh.
		this.indexed = indexed;
		this.frameCount = mesh.getFrameCount();
		
		buildMesh(meshIndex, mesh, indexed);
	}
	
	/**
	 * Refresh the model - not currently supported
	 */
	public void refresh() {
		throw new RuntimeException("Unsupported");
	}
	
	/**
	 * Build the mesh buffer
	 * 
	 * @param meshIndex The index of the mesh
	 * @param mesh The mesh to add
	 * @param indexed True if this model is indexed
	 */
	void buildMesh(int meshIndex, MD3Mesh mesh, boolean indexed) {
		// Every frame of the mesh goes into one buffer as its own set, in frame order. The indexed
		// offsets rely on that order.
		if (indexed) {
			IndexedTriangleBuffer buffer = BufferFactory.createIndexedTriangleBuffer();
			
			for (int i=0;i<mesh.getFrameCount();i++) {
				mesh.renderIndexedFrame(buffer, i);
			}
			
			// The buffer is committed only after all frames are added, so it holds every set when
			// it is stored.
			buffer.commit();
			meshes[meshIndex] = buffer;		
		} else {
			TriangleBuffer buffer = BufferFactory.createTriangleBuffer();
			
			for (int i=0;i<mesh.getFrameCount();i++) {
				mesh.renderFrame(buffer, i);
			}
			
			buffer.commit();
			meshes[meshIndex] = buffer;		
		}
	}
	
	/**
	 * Release the resources held by this model
	 */
	public void release() {
		// Every slot must have been filled by buildMesh before release is called.
		for (int i=0;i<meshCount;i++) {
			meshes[i].release();
		}
	}
	
	/**
	 * Get the number of animation frames
	 * 
	 * @return The number of animation frames in this model
	 */
	public int getFrameCount() {
		return frameCount;
	}
	
	/**
	 * Render a particular animation frame
	 * 
	 * @param frameIndex The index of the frame to be rendered
	 */
	public void renderFrame(int frameIndex) {
		frameIndex = frameIndex % frameCount;
		// Vertexes are already scaled by 1/64 at load, and this scales them once more. The
		// matching glScalef(64) afterwards undoes it, leaving the caller's matrix as it was.
		float scale = 1.0f / 64;
		GL11.glScalef(scale,scale,scale);
		
		for (int meshIndex=0;meshIndex<meshCount;meshIndex++) {
			meshes[meshIndex].render(frameIndex);
		}
		
		GL11.glScalef(64,64,64);
	}
}
