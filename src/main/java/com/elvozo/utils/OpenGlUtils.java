package com.elvozo.utils;

import android.opengl.GLES20;

import com.elvozo.Env;
import com.elvozo.main.tool.log.JDLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 着色器读取、编译与链接
 */
public class OpenGlUtils {
    private static final String TAG = "OpenGlUtils";

    /**
     * 读取 res/raw 下的着色器源码
     */
    public static String readShaderFromRawResource(int resId) {
        InputStream in = Env.getContext().getResources().openRawResource(resId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileUtil.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            JDLog.printError(e);
            return null;
        }
    }

    /**
     * 编译并链接程序，失败返回 0
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] == 0) {
            JDLog.log(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            JDLog.log(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * 打出 op 之前积累的 GL 错误
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            JDLog.log(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
