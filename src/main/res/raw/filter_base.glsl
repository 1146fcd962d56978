// 基础顶点着色器：模型矩阵作用于顶点，uTextureM 绕纹理中心变换纹理坐标
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform mat4 vMatrix;
uniform mat2 uTextureM;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vMatrix * aPosition;
    vTextureCoord = uTextureM * (aTextureCoord - 0.5) + 0.5;
}
