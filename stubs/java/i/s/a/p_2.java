// Stand-in for an unidentified outside SDK class whose static b() the logout calls once; it does nothing here.
package i.s.a;

public class p_2 {
    public static void b() {
    }
}
