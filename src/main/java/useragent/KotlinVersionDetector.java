/*
 * Returns g9.d_2.f as a string, or null when that class cannot be loaded at runtime.
 */
package useragent;

public final class KotlinVersionDetector {
    public static String getKotlinVersion(){
        try{
            return g9.d_2.f.toString();
        }
        catch(NoClassDefFoundError e){
            return null;
        }
    }
}
