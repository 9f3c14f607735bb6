/*
 * Holds values in public fields with no methods, so whatever fills it sets and reads them
 * directly. The ints a, n and o sit among the String fields b to s.
 */
package b1;

/** One row of android_msg_user or android_msg_list. */
public class a_2 {
    public int a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;
    public int n;
    public int o;
    public String p;
    public String q;
    public String r;
    public String s;
}
