/*
 * String joining helpers; appendAndBuild also leaves both parts appended to the caller's builder.
 */
package app.text;

public class StringBuilderUtils {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
