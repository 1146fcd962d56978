// 外部纹理（相机、解码器的 SurfaceTexture）
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES inputImageTexture;

void main() {
    gl_FragColor = texture2D(inputImageTexture, vTextureCoord);
}
