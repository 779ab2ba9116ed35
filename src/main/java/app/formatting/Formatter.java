/*
 * One method formatting a long, two strings and an int precision into text.
 */
package app.formatting;

public interface Formatter {
    String format(long mb, String msgPlus, String decimalSymbol, int precision);
}
