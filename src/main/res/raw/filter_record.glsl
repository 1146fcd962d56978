// 录制：顶点按模型矩阵（相机 SurfaceTexture 的变换）旋转；前置摄像头上下翻转纹理，录出非镜像画面
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform mat4 vMatrix;
uniform mat2 uTextureM;
uniform int isFront;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vMatrix * aPosition;
    vec2 coord = uTextureM * (aTextureCoord - 0.5) + 0.5;
    if (isFront == 1) {
        coord.y = 1.0 - coord.y;
    }
    vTextureCoord = coord;
}
