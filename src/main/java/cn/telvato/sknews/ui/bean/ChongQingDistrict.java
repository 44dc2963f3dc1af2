/*
 * Lists the city and nine of its districts, each with a Chinese name and a six-digit address code,
 * and offers two substring tests over them. The address-code test covers all ten entries, while
 * the name test covers only the nine districts.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 九区枚举
 */
public enum ChongQingDistrict {
    /**
     * CHONG_QING is the city-level entry. It counts toward containAddressCode but not toward
     * containNineDistrict.
     */
    CHONG_QING("重庆市", "500000"),
    DA_DU_KOU_DISTRICT("大渡口区", "500104"),
    YU_ZHONG_DISTRICT("渝中区", "500103"),
    JIANG_BEI_DISTRICT("江北区", "500105"),
    SHA_PING_BA_DISTRICT("沙坪坝区", "500106"),
    JIU_LONG_PO_DISTRICT("九龙坡区", "500107"),
    NAN_AN_DISTRICT("南岸区", "500108"),
    BEI_BEI_DISTRICT("北碚区", "500109"),
    YU_BEI_DISTRICT("渝北区", "500112"),
    BA_NAN_DISTRICT("巴南区", "500113");

    private final String district;
    private final String addressCode;

    ChongQingDistrict(String district, String addressCode) {
        this.district = district;
        this.addressCode = addressCode;
    }

    /**
     * Returns true when the text contains any of the ten codes, including 500000. The match is by
     * substring, so "5001040" still matches 500104. address must be non-null, because contains is
     * called on it directly.
     */
    public static boolean containAddressCode(String address) {
        return address.contains(CHONG_QING.getAddressCode()) || address.contains(DA_DU_KOU_DISTRICT.getAddressCode()) ||
                address.contains(YU_ZHONG_DISTRICT.getAddressCode()) || address.contains(JIANG_BEI_DISTRICT.getAddressCode()) ||
                address.contains(SHA_PING_BA_DISTRICT.getAddressCode()) || address.contains(JIU_LONG_PO_DISTRICT.getAddressCode()) ||
                address.contains(NAN_AN_DISTRICT.getAddressCode()) || address.contains(BEI_BEI_DISTRICT.getAddressCode()) ||
                address.contains(YU_BEI_DISTRICT.getAddressCode()) || address.contains(BA_NAN_DISTRICT.getAddressCode());
    }

    /**
     * Checks the nine district names only and leaves out CHONG_QING, so text that names just the
     * city returns false here even though containAddressCode would accept the city code. district
     * must be non-null.
     */
    public static boolean containNineDistrict(String district) {
        return district.contains(DA_DU_KOU_DISTRICT.getDistrict()) ||
                district.contains(YU_ZHONG_DISTRICT.getDistrict()) ||
                district.contains(JIANG_BEI_DISTRICT.getDistrict()) ||
                district.contains(SHA_PING_BA_DISTRICT.getDistrict()) ||
                district.contains(JIU_LONG_PO_DISTRICT.getDistrict()) ||
                district.contains(NAN_AN_DISTRICT.getDistrict()) ||
                district.contains(BEI_BEI_DISTRICT.getDistrict()) ||
                district.contains(YU_BEI_DISTRICT.getDistrict()) ||
                district.contains(BA_NAN_DISTRICT.getDistrict());
    }


    public String getAddressCode() {
        return addressCode;
    }

    public String getDistrict() {
        return district;
    }
}
