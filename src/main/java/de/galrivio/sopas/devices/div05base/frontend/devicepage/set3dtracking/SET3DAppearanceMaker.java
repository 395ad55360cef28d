/*
 * Builds and caches Java3D appearances for tracked boxes and barcodes from the current settings.
 * The constructor builds the color, wireframe, state and barcode appearances at once. The three
 * image-backed appearances are built on first request through getAppearance and stay null while
 * their image cannot be found. Callers pick an appearance by a type constant through
 * getAppearance, or by a numeric view state through getStateAppearance.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Image;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.vecmath.Color3f;

/**
 * Creates the Java3D Appearances for objects and barcodes.
 */
public class SET3DAppearanceMaker
{
    /**
     * Constants 0 to 4 choose a box appearance and are compared with settings.boxAppearance; the
     * 11xx values pick barcode appearances in getAppearance.
     */
    protected final static int STATE_APPEARANCE = 0;

    protected final static int COLOR_APPEARANCE = 1;

    protected final static int WIREFRAME_APPEARANCE = 2;

    protected final static int WIREFRAME_STATE_APPEARANCE = 3;

    protected final static int SICK_APPEARANCE = 4;

    protected final static int BARCODE_1D = 1101;

    protected final static int BARCODE_2D = 1102;

    protected final static int BARCODE_COLORED = 1103;

    protected final static int BARCODE_HIGHLIGHT = 1104;

    protected final static int BARCODE_POSTOL = 1105;

    protected final static int BARCODE_RING = 1106;

    /**
     * Can be replaced through setSettings; appearances that are already built keep the colors read
     * when they were created.
     */
    private SET3DSettings settings;

    protected Color3f black = new Color3f(0f, 0f, 0f);

    protected Color3f white = new Color3f(1f, 1f, 1f);

    protected Color3f darkgrey = new Color3f(.3f, .3f, .3f);

    private Appearance stateNeutralApp;

    private Appearance stateOneApp;

    private Appearance stateTwoApp;

    private Appearance stateThreeApp;

    private Appearance boxColorApp;

    private Appearance bcColorApp;

    private Appearance wireFrameApp;

    private Appearance sickAppearance;

    private Appearance bc1DAppearance; // 1D barcode

    private Appearance bc2DAppearance; // 2D barcode

    private Appearance bcPosTolApp; // Tolerance

    private Appearance bcRingApp; // Ring around barcode

    private Appearance bcHighLightApp; // Highlight Barcode

    /**
     * @param settings
     */
    public SET3DAppearanceMaker(SET3DSettings settings)
    {
        this.settings = settings;
        createObjectAppearances();
        createBarcodeAppearances();
    }

    /**
     * main method for creating the used Appearances for objects; the four
     * state appearances are only created for the state box appearances
     *
     */
    public void createObjectAppearances()
    {
        // The four state appearances are built only for the two state box types; otherwise they
        // keep their earlier value (null on first construction), and getStateAppearance returns
        // that.
        if (settings.boxAppearance == STATE_APPEARANCE)
        {
            stateNeutralApp = createColorAppearance(settings.neutralStateColor);
            stateOneApp = createColorAppearance(settings.stateOneColor);
            stateTwoApp = createColorAppearance(settings.stateTwoColor);
            stateThreeApp = createColorAppearance(settings.stateThreeColor);
        }
        else if (settings.boxAppearance == WIREFRAME_STATE_APPEARANCE)
        {
            stateNeutralApp = createWireFrameAppearance(settings.neutralStateColor);
            stateOneApp = createWireFrameAppearance(settings.stateOneColor);
            stateTwoApp = createWireFrameAppearance(settings.stateTwoColor);
            stateThreeApp = createWireFrameAppearance(settings.stateThreeColor);
        }

        // The plain color and wireframe box appearances are rebuilt for every box type, because
        // getAppearance and its default case hand them out.
        boxColorApp = createColorAppearance(settings.boxColor);
        wireFrameApp = createWireFrameAppearance(settings.boxColor);
    }

    /**
     * creates the barcode appearances
     *
     */
    public void createBarcodeAppearances()
    {
        bcColorApp = createLightningColorAppearance(settings.barcodeColor);

        bcPosTolApp = createLightningColorAppearance(settings.bcToleranceColor);

        bcRingApp = createWireFrameAppearance(white);

        // Highlight uses the complement of the barcode color; for example, a color of (1, 0.5, 0)
        // gives (0, 0.5, 1).
        bcHighLightApp = createLightningColorAppearance(new Color3f(1 - settings.barcodeColor.x,
                1 - settings.barcodeColor.y, 1 - settings.barcodeColor.z));

    }

    /**
     * getBoxAppearance
     *
     */
    public Appearance getBoxAppearance()
    {
        // Takes the type from the settings in use at call time, so it follows a later setSettings.
        return getAppearance(settings.boxAppearance);
    }

    /**
     * getAppearance
     *
     */
    public Appearance getAppearance(int type)
    {
        switch (type)
        {
            case STATE_APPEARANCE:
                // State 14 maps to the neutral state appearance.
                return getStateAppearance(14);

            case COLOR_APPEARANCE:
                return boxColorApp;

            case WIREFRAME_APPEARANCE:
                return wireFrameApp;

            case WIREFRAME_STATE_APPEARANCE:
                return getStateAppearance(14);

            case SICK_APPEARANCE:
                // Built lazily; if the image is missing, the field stays null, null is returned,
                // and loading is tried again on the next request.
                if (sickAppearance == null)
                {
                    createSICKAppearance();
                }
                return sickAppearance;

            case BARCODE_1D:
                if (bc1DAppearance == null)
                {
                    create1DCodeAppearance();
                }
                return bc1DAppearance;

            case BARCODE_2D:
                if (bc2DAppearance == null)
                {
                    create2DCodeAppearance();
                }
                return bc2DAppearance;

            case BARCODE_COLORED:

                return bcColorApp;

            case BARCODE_HIGHLIGHT:

                return bcHighLightApp;

            case BARCODE_POSTOL:

                return bcPosTolApp;

            case BARCODE_RING:
                return bcRingApp;

            // Unknown types fall back to the plain box color.
            default:
                return boxColorApp;
        }
    }

    /**
     * getStateAppearance
     *
     */
    public Appearance getStateAppearance(int state)
    {
        Appearance stateApp = null;
        // States 11, 12 and 13 pick the first, second and third state appearances; 14 and every
        // other value pick the neutral one.
        switch (state)
        {
            case 11:
                stateApp = stateOneApp;
                break;
            case 12:
                stateApp = stateTwoApp;
                break;
            case 13:
                stateApp = stateThreeApp;
                break;
            case 14:
                stateApp = stateNeutralApp;
                break;
            default:
                stateApp = stateNeutralApp;
        }
        return stateApp;
    }

    private void create2DCodeAppearance()
    {
        Image map = settings.res.getImage("IMG_2D_CODE");

        if (map != null)
        {
            bc2DAppearance = createTextureAppearance(map);
        }
    }

    private void create1DCodeAppearance()
    {
        Image map = settings.res.getImage("IMG_1D_CODE");

        if (map != null)
        {
            bc1DAppearance = createTextureAppearance(map);
        }
    }

    /**
     * createSICKAppearance
     *
     */
    private void createSICKAppearance()
    {
        Image map = settings.res.getImage("IMG_SICK_LOGO");

        if (map != null)
        {
            sickAppearance = createTextureAppearance(map);
        }
    }

    public Appearance createBcAppearance(Color3f color)
    {
        // Gives the same unlit, flat-colored kind of appearance used for the barcode colors.
        return createLightningColorAppearance(color);
    }

    /**
     * create a Java3D Appearance
     *
     */
    public Appearance createColorAppearance(Color3f color)
    {
        Appearance app = new Appearance();

        // The Material arguments are ambient, emissive, diffuse, specular and shininess, so the
        // color responds to ambient and diffuse light with dark grey highlights.
        Material mat = new Material(color, black, color, darkgrey, 1.0f);
        mat.setLightingEnable(true);
        app.setMaterial(mat);
        return app;
    }

    /**
     * create a Java3D Appearance
     *
     */
    public Appearance createLightningColorAppearance(Color3f color)
    {
        // With no Material the appearance is unlit, so the coloring attributes give a flat color
        // whatever the lights are.
        Appearance app = new Appearance();

        ColoringAttributes carr = new ColoringAttributes();
        carr.setColor(color);
        app.setColoringAttributes(carr);

        return app;
    }

    /**
     * create a textured Java3D Appearance from the given image
     *
     */
    public Appearance createTextureAppearance(Image tex)
    {
        Appearance app = new Appearance();

        try
        {
            // The image is loaded through TextureLoader, but only the base-level image is placed
            // into the single-level texture below.
            ImageComponent2D img = new TextureLoader(tex, TextureLoader.GENERATE_MIPMAP, null).getImage();

            Texture2D texObj = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGBA, img.getWidth(), img.getHeight());
            texObj.setImage(0, img);
            texObj.setEnable(true);

            // CULL_NONE draws both faces, so the texture is visible from either side.
            PolygonAttributes pa = new PolygonAttributes(PolygonAttributes.POLYGON_FILL,
                                                PolygonAttributes.CULL_NONE,
                                                0.0f);
            app.setPolygonAttributes(pa);
            app.setTexture(texObj);
            TextureAttributes ta = new TextureAttributes();
            // MODULATE multiplies the texture by the lit white material, so lighting shades the
            // image without tinting it.
            ta.setTextureMode(TextureAttributes.MODULATE);

            app.setMaterial(new Material(white,
                                 black,
                                 white,
                                 darkgrey,
                                 1.0f));
            app.setTextureAttributes(ta);
        }
        catch (Exception e)
        {
            System.out.println("Error while Loading Texture: " + e);
        }

        return app;
    }

    /**
     * create a Java3D Appearance
     *
     */
    public Appearance createWireFrameAppearance(Color3f color)
    {
        Appearance app = new Appearance();

        PolygonAttributes pa = new PolygonAttributes();
        // POLYGON_LINE draws only polygon edges; with no Material they are drawn unlit in the
        // given color.
        pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        app.setPolygonAttributes(pa);

        ColoringAttributes carr = new ColoringAttributes();
        carr.setColor(color);
        app.setColoringAttributes(carr);

        return app;
    }

    /**
     * Only swaps the reference; appearances are rebuilt only when the create methods run again.
     */
    protected void setSettings( SET3DSettings settings )
    {
        this.settings = settings;
    }
}
