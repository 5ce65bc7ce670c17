/* Stand-in for ConvenientBanner's page holder factory (com.bigkoo.convenientbanner.holder). */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
