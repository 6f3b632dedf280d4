// Stand-in (stubs/): the app's hidden-string decoder under the name that package util uses.
package util;

public class StringDecryptor extends strings.StringDecryptor {
}
