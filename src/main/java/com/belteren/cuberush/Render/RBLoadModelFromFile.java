/*
 * Loads a triangle mesh from a Wavefront OBJ-style text asset and turns it into arrays and buffers
 * ready for rendering. loadModel reads the file line by line into lists of positions, normals, UVs
 * and per-corner index triples. It then expands every face corner into its own interleaved vertex
 * of eight floats (position, normal, UV) with a sequential index, and copies both arrays into
 * direct buffers. Any exception is caught and logged, so callers cannot rely on the public fields
 * after a failed load.
 */
package com.belteren.cuberush.Render;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class RBLoadModelFromFile {

    /**
     * Byte sizes used to size the direct buffers: four per float and two per short.
     */
    private final int mBytesPerFloat = 4;
    private final int mBytesPerShort = 2;

    private Context context;
    public int NumIndicies,NumVertices;
    public float[] vertices,uVs,normals;
    public short[] Ind;
    public FloatBuffer vertexBuffer;
    public ShortBuffer IndexBuffer;

    /**
     * Keeps the context only to reach its assets; the public fields hold data only after loadModel
     * has run.
     */
    public RBLoadModelFromFile(Context c){
        context = c;
    }
    public void loadModel(String filename){
        ArrayList<RBVector3> tempVertices = new ArrayList<>();
        ArrayList<RBVector3> tempNormals = new ArrayList<>();
        ArrayList<RBVector3> tempUVs=new ArrayList<>();
        ArrayList<Short> vertexIndices=new ArrayList<>();
        ArrayList<Short> normalIndices=new ArrayList<>();
        ArrayList<Short> textureIndices=new ArrayList<>();
        ArrayList<Short> indicies = new ArrayList<>();
        try{
            String line;
            AssetManager asset = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(filename)));
            while((line = reader.readLine()) != null)
            {
                // The prefix has two spaces, so splitting on single spaces gives an empty token at
                // index 1; for "v  1.0 2.0 3.0" the coordinates sit at indices 2, 3 and 4.
                // Position lines with a single space do not match.
                if(line.startsWith("v  ")) {
                    //Vertex to read
                    RBVector3 tempVert = new RBVector3(0,0,0);
                    tempVert.add(Float.valueOf(line.split(" ")[2]), Float.valueOf(line.split(" ")[3]), Float.valueOf(line.split(" ")[4]));
                    tempVertices.add(tempVert);
                }
                else if(line.startsWith("vn")){
                    //Normal to read
                    RBVector3 tempNorm = new RBVector3(0,0,0);
                    tempNorm.add(Float.valueOf(line.split(" ")[1]), Float.valueOf(line.split(" ")[2]), Float.valueOf(line.split(" ")[3]));
                    tempNormals.add(tempNorm);
                }
                else if(line.startsWith("vt")){
                    //UV to read
                    RBVector3 tempUV = new RBVector3(0,0,0);
                    tempUV.add(Float.valueOf(line.split(" ")[1]),Float.valueOf(line.split(" ")[2]), 0);
                    tempUVs.add(tempUV);
                }
                else if(line.startsWith("f")){
                    // Only the first three corners are read, each as position/uv/normal, so every
                    // face line yields one triangle and each corner needs all three numbers.
                    String[] tmp = line.split(" ");
                    vertexIndices.add(Short.valueOf(tmp[1].split("/")[0]));
                    textureIndices.add(Short.valueOf(tmp[1].split("/")[1]));
                    normalIndices.add(Short.valueOf(tmp[1].split("/")[2]));

                    vertexIndices.add(Short.valueOf(tmp[2].split("/")[0]));
                    textureIndices.add(Short.valueOf(tmp[2].split("/")[1]));
                    normalIndices.add(Short.valueOf(tmp[2].split("/")[2]));

                    vertexIndices.add(Short.valueOf(tmp[3].split("/")[0]));
                    textureIndices.add(Short.valueOf(tmp[3].split("/")[1]));
                    normalIndices.add(Short.valueOf(tmp[3].split("/")[2]));
                }
            }
            Ind = new short[vertexIndices.size()];

            // Sized for eight floats per corner, since the three index lists always grow together;
            // one triangle gives 3*3+3*3+3*2 = 24 floats.
            vertices = new float[vertexIndices.size()*3+normalIndices.size()*3+textureIndices.size()*2];
            int indexCounter = 0;
            ArrayList<Float> VertInfo = new ArrayList<Float>();
            for(int i =0;i<vertexIndices.size();i++ ){
                // Each corner gets its own index 0, 1, 2 and so on, so no vertex is shared between
                // faces.
                indicies.add((short)indexCounter++);
                Short vertID = vertexIndices.get(i);
                // Face indices in the file count from one, hence the minus one.
                VertInfo.add(tempVertices.get(vertID - 1).x);
                VertInfo.add(tempVertices.get(vertID - 1).y);
                VertInfo.add(tempVertices.get(vertID - 1).z);
                Short normID = normalIndices.get(i);
                VertInfo.add(tempNormals.get(normID - 1).x);
                VertInfo.add(tempNormals.get(normID - 1).y);
                VertInfo.add(tempNormals.get(normID - 1).z);
                Short texID = textureIndices.get(i);
                VertInfo.add(tempUVs.get(texID - 1).x);
                VertInfo.add(tempUVs.get(texID - 1).y);
            }

            for (int i = 0; i < indicies.size(); i++) {
                Ind[i] = indicies.get(i);
            }
            for (int i = 0; i < VertInfo.size(); i++) {
                vertices[i] = VertInfo.get(i);
            }

            createIndexBuffer(Ind);
            createVertexBuffer(vertices);
            NumIndicies = Ind.length;
            // Counts floats, not vertices: there are eight per vertex.
            NumVertices = vertices.length;
            reader.close();
            }
        catch(Exception e)
        {
            Log.d("DEBUG", "Error.", e);
        }
    }

    /**
     * Native byte order lets OpenGL read the data as it is, and rewinding to position zero makes
     * reads start at the first element after put advanced the position.
     */
    private void createVertexBuffer(float[] VertexList) {
        // Allocate a buffer.
        vertexBuffer = ByteBuffer.allocateDirect(VertexList.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Load the data into the buffer.
        vertexBuffer.put(VertexList);
        // Initialize the buffer.
        vertexBuffer.position(0);
    }
    /**
     * Built the same way as the vertex buffer, with two bytes per short index.
     */
    private void createIndexBuffer(short[] IndexList){
        // Allocate a buffer.
        IndexBuffer = ByteBuffer.allocateDirect(IndexList.length
                * mBytesPerShort).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Load the data into the buffer.
        IndexBuffer.put(IndexList);
        // Initialize the buffer.
        IndexBuffer.position(0);
    }
}
