package com.belteren.cuberush.Render;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.cuberush.EntityManager.RBEntityManager;
import com.belteren.cuberush.EntityManager.RBParseEntities;
import com.belteren.cuberush.R;
import com.belteren.cuberush.RBCubeRushMain;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class RBRenderer implements GLSurfaceView.Renderer {

    private final Context mActivityContext;

    //Mediaplayer
    MediaPlayer mediaPlayer;
    public static boolean PlayMusic = true;
    public static boolean UpdateS = false;
    /**
     * These statics are volatile so a value written on one thread is seen by the GL render thread
     * without locking.
     */
    public static volatile boolean crashFlag = false;

    //Loading screen, dismissed once the first frame is drawn
    Dialog loader_dialog;

    //Current Time difference
    public  float FrameTime;
    public static volatile float mDeltaX;
    public static volatile float mDeltaY;
    //How far the cube is from the center
    public static volatile float mCubeXMovement;

    //TextView
    private TextView ScoreText;

    //GoogleApiClient
    private GoogleApiClient mGApiClient;

    //Entity Manager
    private RBEntityManager mEntityManager;
    private RBParseEntities mEntityParser;
    boolean loadModels = true;

    //Game Camera
    private RBCamera GameCamera;

    //Layout
    private RelativeLayout mGameLayout;

    /**
     * These are handles to our shader uniforms.
     */
    private int mMVPMatrixHandle;
    private int mMVMatrixHandle;


    //Some Additional Variables
    private float[] mProjectionMatrix = new float[16];              //projection Matrix
    private float[] mMVPMatrix = new float[16];                     //Final MVP Matrix
    private float[]normalMatrix=new float[16];                      //normal MVP Matrix
    private float[] eyePos = new float[3];                          //eye postions

    private long mCurrentTime = SystemClock.uptimeMillis();
    private float[] matAmbient;

    //Shader Programs
    private int mProgramHandle;             //Normal Shading Program
    private int mPointProgramHandle;        //Debug Point Shading Program

    //GamePlay
    public RBGamePlay GamePlay;

    /**
     * This non-static inner class holds a reference to the renderer, which is the lint warning
     * being suppressed. The no-argument Handler attaches to the looper of the thread that builds
     * the renderer. handleMessage runs there, so the TextView is touched on that thread and not on
     * the GL thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        //Used for updating the score
        public void handleMessage(Message msg) {
            ScoreText.setText(" " + String.valueOf(GamePlay.GameScore));
        }
    };

    public RBRenderer(final Context activityContext, TextView mScoreText, final Dialog LoadScreen, GoogleApiClient mGoogleApiClient) {
        // Statics outlive a renderer instance, so the music flag is reset for each new one.
        PlayMusic = true;
        // Handed on to the activity, which plays it.
        mediaPlayer = RBCubeRushMain.mediaPlayer = MediaPlayer.create(activityContext, R.raw.gamemusic2);
        loader_dialog = LoadScreen;
        mActivityContext = activityContext;
        mEntityManager = new RBEntityManager(activityContext);
        mEntityParser = new RBParseEntities(mEntityManager);
        ScoreText = mScoreText;
        mGApiClient = mGoogleApiClient;
    }

    protected String getVertexShader() {
        return RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.per_pixel_lighting_vertex_shader);
    }

    protected String getFragmentShader() {
        return RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.per_pixel_lighting_fragment_shader);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Set the background clear color to a gray color.
        GLES20.glClearColor(.5f, .5f, .5f, 1.0f);

        // Use culling to remove back faces.
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // Enable depth testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        //Camera position
        GameCamera = new RBCamera(0.0f, 35.0f, 100.0f);

        //Vertex Shader and fragment shader
        String vertexShader = getVertexShader();
        String fragmentShader = getFragmentShader();

        //Create the shader Handle
        int vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        //Program Handle
        mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                new String[] {"aPosition", "aNormal", "aTexture"});

        //Create Vertex and Fragment Handle for Point Light
        String pointVertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.point_vertex_shader);
        String pointFragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.point_fragment_shader);

        //Create Vertex and Fragment Handle for the Point Light
        int pointVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, pointVertexShader);
        int pointFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, pointFragmentShader);

        //Program Handle
        mPointProgramHandle = ShaderHelper.createAndLinkProgram(
                pointVertexShaderHandle, pointFragmentShaderHandle, new String[] {"a_Position"});

        //Ambient material colour for the scene
        matAmbient = new float[] {.1f,.1f,.1f,1};

        // onSurfaceCreated runs again whenever the GL context is recreated. This flag limits the
        // XML parse to once per renderer. If the parse throws, the manager built in the
        // constructor stays in use.
        if(loadModels){
            //Load the models listed in the RBEntities.xml File
            try {
                AssetManager asset = mActivityContext.getAssets();

                //Parse the Entities from the RBEntities.xml file
                mEntityManager = mEntityParser.Parse(asset.open("RBEntities.xml"));
                loadModels = false;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Rebuilt on every surface creation, so a recreated context restarts the game with score
        // 0. Textures are reloaded below because GL objects die with the old context.
        GamePlay = new RBGamePlay(mActivityContext, mEntityManager.Entities, mEntityManager.WallEntities, mGApiClient);
        GamePlay.CState = RBGamePlay.CubeState.MiddleNoRot;
        GamePlay.GameScore = 0;
        //Texture Handle
        mEntityManager.LoadTextures();
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Set the OpenGL viewport to the same size as the surface.
        GLES20.glViewport(0, 0, width, height);

        //Perspective Projection
        // Create a new perspective projection matrix. The height will stay the same
        // while the width will vary as per aspect ratio.
        final float ratio = (float) width / height;
        // The height maps to -1..1 and the width scales by aspect. For example, 1920x1080 gives
        // ratio 1.778, so x runs from -1.778 to 1.778. A height of 0 makes the ratio infinite.
        final float left = -ratio;
        final float right = ratio;
        final float bottom = -1.0f;
        final float top = 1.0f;
        final float near = 1.0f;                        //sets Near Plane
        final float far = 900.0f;                       //Sets Far Plane

        //Programs four parameters are Left and Right on X-Axis, bottom and top on Y-axis and Near and far on Z axis
        Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, near, far);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Calculate Current Time
        long mNewTime = SystemClock.uptimeMillis();
        // Elapsed milliseconds in seconds: frames 40 ms apart give 0.04. mCurrentTime starts at
        // construction, so the first frame also counts loading time.
        FrameTime = (mNewTime - mCurrentTime) / 1000f;

        //If system needs time to handles other crap then we want to limit the frame time
        if(FrameTime > 0.25f) {
            // Capped at 0.25 s so a long stall moves entities at most one quarter-second step.
            FrameTime = 0.25f;
        }

        mCurrentTime = mNewTime;

        // Update eye position based on the current camera position
        eyePos[0] =  GameCamera.GetPosX();
        eyePos[1] =  GameCamera.GetPosY();
        eyePos[2] =  GameCamera.GetPosZ();

        //Set Program
        GLES20.glUseProgram(mProgramHandle);

        // Set program handles for cube drawing.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix");
        // Looked up every frame; glGetUniformLocation returns -1 for a name the linked program
        // lacks.
        mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "mvMatrix");

        GLES20.glUniform4fv(GLES20.glGetUniformLocation(mProgramHandle, "ambientColour"), 1, matAmbient, 0);


        // Must run before the update and render calls, which use these handles and matrices.
        mEntityManager.SetHandlesAndMatrices(mProgramHandle, mProjectionMatrix, GameCamera.mViewMatrix, mMVPMatrix, mMVPMatrixHandle, mMVMatrixHandle);

        //Update Phase of all entities.
        mEntityManager.UpdateEntities(GamePlay,FrameTime,GameCamera);

        //Render Phase
        mEntityManager.RenderEntities(GamePlay);

        // The view is rebuilt after rendering. Camera moves made during UpdateEntities therefore
        // show up in the next frame's draw.
        GameCamera.SetCamera();

        // LaunchIn counts frames, not seconds. It drops by one per frame, and walls start moving
        // when it reaches 0.
        if(GamePlay.LaunchIn == 0) {
            GamePlay.UpdateWalls(FrameTime);
        }else{
            GamePlay.LaunchIn--;
        }

        // The wall check only runs once the current wall is past z = -20.
        if(GamePlay.CurrentWall.Wall.GetPosZ() > -20.0f)
            GamePlay.CheckWall(mHandler,FrameTime);

        // Checked every frame, but it is only true until the first frame finishes drawing.
        if(loader_dialog.isShowing()) {
            loader_dialog.dismiss();
        }
    }
}
