// Stand-in for the vendor UI library's default item animator; the stand-in list does not animate.
package flyme.support.v7.widget;

public class n {
}
