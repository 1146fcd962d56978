// 视频画面顶点着色器：顶点已按纹理与屏幕宽高比缩放
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform mat4 vMatrix;
uniform mat2 uTextureM;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vMatrix * aPosition;
    vTextureCoord = uTextureM * (aTextureCoord - 0.5) + 0.5;
}
