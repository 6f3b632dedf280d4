/*
 * Holds the request data of a user id and a product sku.
 */
package billing;

public class PurchaseVerifier {

    public static class Request {
        public String userId;
        public String sku;
    }
}
