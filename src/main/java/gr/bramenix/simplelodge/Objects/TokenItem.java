/*
 * Plain class with three public String fields and no methods.
 */
package gr.bramenix.simplelodge.Objects;

public class TokenItem {

    public String options;
    public String authorizedEntity;
    public String scope;
}
