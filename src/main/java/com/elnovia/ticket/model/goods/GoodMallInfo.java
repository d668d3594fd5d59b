/*
 * Serializable model for a goods mall page built from four parts: a fixed set of advertisement
 * pictures, a list of icon entrances, a list of ad items and groups of recommended products. Each
 * recommendation group has a title and a list of products, and each product carries an id, a name,
 * integer prices, a sale count, a picture URL string and a support flag. The class and its nested
 * classes only store and return references; no getter copies a list and no field is initialized,
 * so each part stays null until set.
 */
package com.elnovia.ticket.model.goods;

import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodMallInfo implements Serializable{

    /**
     * A single object rather than a list; its pictures are addressed by fixed field letters, so
     * adding a picture means adding fields.
     */
    private AdvPicBean advPic;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances.
     */
    private ArrayList<IconEntranceInfo> functionList;

    /**
     * Also an ArrayList; AdItem comes from the parent model package.
     */
    private ArrayList<AdItem> advList;

    public ArrayList<AdItem> getAdvList() {
        return advList;
    }

    public void setAdvList(ArrayList<AdItem> advList) {
        this.advList = advList;
    }

    public ArrayList<IconEntranceInfo> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(ArrayList<IconEntranceInfo> functionList) {
        this.functionList = functionList;
    }

    /**
     * Declared among the methods but belongs with the fields above; it is the only collection here
     * typed as List rather than ArrayList.
     */
    private List<RecommendProductsBean> recommendProducts;

    public AdvPicBean getAdvPic() {
        return advPic;
    }

    public void setAdvPic(AdvPicBean advPic) {
        this.advPic = advPic;
    }

    public List<RecommendProductsBean> getRecommendProducts() {
        return recommendProducts;
    }

    public void setRecommendProducts(List<RecommendProductsBean> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    /**
     * Static nested class holding seven strings; picture a has only a path, while pictures b, c
     * and d each pair a path with a link.
     */
    public static class AdvPicBean implements Serializable {
        /**
         * The only picture with no matching link field, so callers cannot attach a link to it
         * through this class.
         */
        private String picaPath;
        private String picbPath;
        private String picbLink;
        private String piccPath;
        private String piccLink;
        private String picdPath;
        private String picdLink;

        public String getPicaPath() {
            return picaPath;
        }

        public void setPicaPath(String picaPath) {
            this.picaPath = picaPath;
        }

        public String getPicbPath() {
            return picbPath;
        }

        public void setPicbPath(String picbPath) {
            this.picbPath = picbPath;
        }

        public String getPicbLink() {
            return picbLink;
        }

        public void setPicbLink(String picbLink) {
            this.picbLink = picbLink;
        }

        public String getPiccPath() {
            return piccPath;
        }

        public void setPiccPath(String piccPath) {
            this.piccPath = piccPath;
        }

        public String getPiccLink() {
            return piccLink;
        }

        public void setPiccLink(String piccLink) {
            this.piccLink = piccLink;
        }

        public String getPicdPath() {
            return picdPath;
        }

        public void setPicdPath(String picdPath) {
            this.picdPath = picdPath;
        }

        public String getPicdLink() {
            return picdLink;
        }

        public void setPicdLink(String picdLink) {
            this.picdLink = picdLink;
        }
    }

    /**
     * One titled group of products; the nesting gives a two-level list, with groups outside and
     * products inside, read in that order.
     */
    public static class RecommendProductsBean implements Serializable {
        private String title;

        private List<ProductListBean> productList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        /**
         * Has the same set of fields as the goods entries in the equity card list, but it is a
         * separate class, so the two are not interchangeable.
         */
        public static class ProductListBean implements Serializable {
            private int id;
            private String goodsName;
            /**
             * Integer prices with no unit stated; nothing here checks that promotionPrice is below
             * originalPrice.
             */
            private int promotionPrice;
            private int originalPrice;
            private int saleCount;
            private String picUrl;

            /**
             * Integer flag rather than boolean; this class gives its values no meaning.
             */
            private int isSupportBaoq;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public int getPromotionPrice() {
                return promotionPrice;
            }

            public void setPromotionPrice(int promotionPrice) {
                this.promotionPrice = promotionPrice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getSaleCount() {
                return saleCount;
            }

            public void setSaleCount(int saleCount) {
                this.saleCount = saleCount;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public int getIsSupportBaoq() {
                return isSupportBaoq;
            }

            public void setIsSupportBaoq(int isSupportBaoq) {
                this.isSupportBaoq = isSupportBaoq;
            }
        }
    }
}
