/*
 * Static helpers that recognise the two soft-key codes and load classpath text and images,
 * returning null on failure instead of throwing.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ResourceUtils {
    private static Random random= new Random();

    public static boolean isSoftKeyLeft(int keycode) {
        switch(keycode){
            case -6:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSoftKeyRight(int keycode) {
        switch(keycode){
            case -7:
                return true;
            default:
                return false;
        }
    }

    public static String loadText(String name) {
        System.out.println("Loading text " + name);
        StringBuffer strBuf= new StringBuffer();
        InputStream in= null;
        try{
            // Class.getResourceAsStream resolves a name relative to the class's package unless it
            // starts with a slash, so names should be absolute. A missing resource gives an empty
            // string, and a read error gives null.
            in= strBuf.getClass().getResourceAsStream(name);
            if(in != null){
                int b;
                while((b= in.read()) != -1){
                    // Each byte becomes one char, so the text is read as single-byte characters.
                    strBuf.append((char)b);
                }
                in.close();
            }
        }catch(Exception e){
            System.out.println("Unable to load text resource: " + name);
            return null;
        }
        return strBuf.toString();
    }

    public static Image loadImage(String img) {
        try{
            return Image.createImage(img);
        }catch(Exception e){
            System.out.println("Unable to load image: " + img);
            return null;
        }
    }

}
