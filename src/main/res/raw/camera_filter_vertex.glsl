// 相机画面上屏：旋转与镜像由 CameraRenderer 的纹理坐标给出
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform mat4 vMatrix;
uniform mat2 uTextureM;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vMatrix * aPosition;
    vTextureCoord = uTextureM * (aTextureCoord - 0.5) + 0.5;
}
