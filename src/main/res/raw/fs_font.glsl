// 素材（字幕、贴纸位图，已预乘 alpha）叠加到 FBO 原有画面上，由 GL_ONE / GL_ONE_MINUS_SRC_ALPHA 混合完成；
// sourceTexture 即目标 FBO 的纹理，不在着色器里采样
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceTexture;
uniform sampler2D materialTexture;

void main() {
    gl_FragColor = texture2D(materialTexture, vTextureCoord);
}
