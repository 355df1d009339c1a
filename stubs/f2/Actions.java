// Stand-in for libGDX's Actions under its real simple name (extends the obfuscated f2.a_2, which holds every factory)
package f2;

public class Actions extends a_2 {
}
