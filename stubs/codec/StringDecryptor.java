// Stand-in (stubs/): the app's hidden-string decoder under the name that package codec uses.
package codec;

public class StringDecryptor extends strings.StringDecryptor {
}
