// Stand-in for the outside cipher that SplashScreen calls (not served here). It decodes nothing: c() hands back the
// server base address that the system property princess.cake.server gives, and throws when it is unset.
package b.a.a;

public class a_2 {
    public static a_2 a(String key, String salt, byte[] iv) {
        return new a_2();
    }

    public String c(String text) {
        String server = System.getProperty("princess.cake.server");
        if (server == null) throw new IllegalStateException("princess.cake.server is not set");
        return server;
    }
}
