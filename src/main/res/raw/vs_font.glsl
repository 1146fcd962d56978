// 字幕、贴纸：vMatrix 为（投影 x 模型）矩阵
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform mat4 vMatrix;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vMatrix * aPosition;
    vTextureCoord = aTextureCoord;
}
