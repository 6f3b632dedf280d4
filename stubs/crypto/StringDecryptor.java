// Stand-in (stubs/): the app's hidden-string decoder under the name that package crypto uses.
package crypto;

public class StringDecryptor extends strings.StringDecryptor {
}
