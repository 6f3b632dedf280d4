package billing;

/**
 * Unity's product query: the in-app skus and the subscription skus.
 */
public class ProductQuery {
    public String[] skuList;
    public String[] type;
}
