// Stand-in for Google Play Billing's QueryProductDetailsParams. The stand-in store sells nothing,
// so the products asked for change no answer.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The products are dropped here, unlike the real builder, which keeps them for the product
         * details query.
         */
        public Builder setProductList(List<Product> products) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static class Product {

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
