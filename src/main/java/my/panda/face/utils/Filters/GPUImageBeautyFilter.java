/*
 * Runs the smoothing shader through GPUImage. onInit looks up the three uniform locations,
 * onInitialized sends the stored levels, and onOutputSizeChanged sets the sampling step from the
 * output size. Each setter keeps its level in a field as well as sending it, which is what lets
 * onInitialized send it again once the program exists.
 */
package my.panda.face.utils.Filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Smooths skin with an edge-preserving blur: each pixel is mixed, by beautyLevel (0 to 1), with
 * the mean of sixteen samples around it, each weighted by how close its colour is to the
 * pixel's, so edges stay sharp. brightLevel (0 and up) then lifts the darker tones.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {
    /**
     * Samples lie on two rings around the pixel, 2 steps out for the first eight and 5 for the
     * other eight. A neighbour at a colour distance of 1/3 or more gets weight 0; a distance of
     * 0.1 gives weight 0.7. The last step maps c to 1 - (1 - c)^(1 + brightLevel): with
     * brightLevel 1, 0.5 becomes 0.75 and 0.1 becomes 0.19, and with 0 nothing changes.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "uniform float beautyLevel;\n"
            + "uniform float brightLevel;\n"
            + "void main() {\n"
            + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = centre.rgb;\n"
            + "    float total = 1.0;\n"
            + "    for (int i = 0; i < 16; i++) {\n"
            + "        float angle = float(i) * 0.7853982;\n"
            + "        float radius = i < 8 ? 2.0 : 5.0;\n"
            + "        vec2 offset = vec2(cos(angle), sin(angle)) * radius * singleStepOffset;\n"
            + "        vec3 near = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "        float weight = 1.0 - min(distance(near, centre.rgb) * 3.0, 1.0);\n"
            + "        sum += near * weight;\n"
            + "        total += weight;\n"
            + "    }\n"
            + "    vec3 colour = mix(centre.rgb, sum / total, beautyLevel);\n"
            + "    colour = 1.0 - pow(1.0 - clamp(colour, 0.0, 1.0), vec3(1.0 + brightLevel));\n"
            + "    gl_FragColor = vec4(colour, centre.a);\n"
            + "}\n";

    /**
     * By default the smoothing is half-way and there is no brightening; beautyLevel 0 keeps the
     * pixel as it is, and 1 uses the weighted mean alone.
     */
    private float beautyLevel = 0.5f;
    private float brightLevel = 0f;
    private int beautyLevelLocation;
    private int brightLevelLocation;
    private int singleStepOffsetLocation;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        beautyLevelLocation = GLES20.glGetUniformLocation(getProgram(), "beautyLevel");
        brightLevelLocation = GLES20.glGetUniformLocation(getProgram(), "brightLevel");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBeautyLevel(beautyLevel);
        setBrightLevel(brightLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Sets one texel in texture coordinates, e.g. 1/720 across a 720-pixel-wide output, so the
        // ring radii in the shader count pixels.
        setFloatVec2(singleStepOffsetLocation, new float[]{1f / width, 1f / height});
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        setFloat(beautyLevelLocation, beautyLevel);
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
        setFloat(brightLevelLocation, brightLevel);
    }
}
