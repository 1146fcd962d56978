// 普通 2D 纹理原样输出
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;

void main() {
    gl_FragColor = texture2D(inputImageTexture, vTextureCoord);
}
