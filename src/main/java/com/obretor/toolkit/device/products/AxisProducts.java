/*
 * Maps Axis camera families between three forms: the enum, name strings and packed product ids. A
 * family id is made by shifting the enum value left 11 bits and combining it with the Axis
 * trademark type through Products.MAKE_PRODUCT_ID. Decoding takes Products.GET_PRODUCT_FAMILYMODEL
 * and shifts it back right 11 bits. A fixed static list holds one DeviceProduct per family, built
 * from those ids and names. The lookups by name and by product code both fall back to Unknown when
 * nothing matches.
 */
package com.obretor.toolkit.device.products;

import com.obretor.toolkit.device.Products;

public class AxisProducts
{
    /**
     * Equals the seven enum constants and the seven entries of g_listAxisCameraProducts, Unknown
     * included.
     */
    public static final int AxisCameraFamily_Count = 7;

    /**
     * Unlike AXIS_MAKE_FAMILY_ID, the code is passed through unshifted.
     */
    public static int AXIS_MAKE_ID(int code) {
        return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, code);
    }

    /**
     * The shift puts the family value above the low 11 bits: Q5x (105) becomes 105 << 11 = 215040
     * before it is combined with the trademark type.
     */
    public static int AXIS_MAKE_FAMILY_ID(int model) {
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, model << 11);
	}

	public static int AXIS_GET_FAMILY_ID(int code) {
		// The right shift by 11 undoes the shift in AXIS_MAKE_FAMILY_ID, so a family-model part of
		// 215040 gives back 105.
		return Products.GET_PRODUCT_FAMILYMODEL(code) >> 11;
	}

    /**
     * Lookups compare these names with String.equals, so the match is exact and case-sensitive.
     */
    public static final String AxisCameraFamilyName_Q5x = "AxisQ5x";
    public static final String AxisCameraFamilyName_Q6x = "AxisQ6x";
    public static final String AxisCameraFamilyName_P5x = "AxisP5x";
    public static final String AxisCameraFamilyName_P6x = "AxisP6x";
    public static final String AxisCameraFamilyName_M5x = "AxisM5x";
    public static final String AxisCameraFamilyName_M6x = "AxisM6x";

    /**
     * Each value is the number that AXIS_MAKE_FAMILY_ID shifts into the product id, and Unknown is
     * 0.
     */
    public enum AxisCameraFamily {
        AxisCameraFamily_Unknown(0),
        AxisCameraFamily_Q5x(105),
        AxisCameraFamily_Q6x(106),
        AxisCameraFamily_P5x(205),
        AxisCameraFamily_P6x(206),
        AxisCameraFamily_M5x(305),
        AxisCameraFamily_M6x(306);

        AxisCameraFamily(int value) {
            this.value = value;
        }

        public final int value;
    }

    /**
     * Entries follow the enum order, and the Unknown entry carries a null name.
     */
    private static Products.DeviceProduct[] g_listAxisCameraProducts =
            {
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_Unknown.value), null, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_Q5x.value), AxisCameraFamilyName_Q5x, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_Q6x.value), AxisCameraFamilyName_Q6x, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_P5x.value), AxisCameraFamilyName_P5x, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_P6x.value), AxisCameraFamilyName_P6x, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_M5x.value), AxisCameraFamilyName_M5x, null),
                    new Products.DeviceProduct(AXIS_MAKE_FAMILY_ID(AxisCameraFamily.AxisCameraFamily_M6x.value), AxisCameraFamilyName_M6x, null)
            };

    /**
     * Returns the static array itself, so a caller that writes into it changes the list for every
     * later caller.
     */
    public static Products.DeviceProduct[] AxisCameraGetProductList()
    {
        return g_listAxisCameraProducts;
    }

    public static String AxisCameraGetFamilyName(AxisCameraFamily model)
    {
        String ret = null;

        // Unknown has no case, so it returns null. A null model makes the switch throw
        // NullPointerException.
        switch (model)
        {
            case AxisCameraFamily_Q5x:
                ret = AxisCameraFamilyName_Q5x;
                break;

            case AxisCameraFamily_Q6x:
                ret = AxisCameraFamilyName_Q6x;
                break;

            case AxisCameraFamily_P5x:
                ret = AxisCameraFamilyName_P5x;
                break;

            case AxisCameraFamily_P6x:
                ret = AxisCameraFamilyName_P6x;
                break;

            case AxisCameraFamily_M5x:
                ret = AxisCameraFamilyName_M5x;
                break;

            case AxisCameraFamily_M6x:
                ret = AxisCameraFamilyName_M6x;
                break;
        }

        return ret;
    }

    /**
     * A null name or an unmatched name gives Unknown; for example, "axisq5x" does not match
     * "AxisQ5x".
     */
    public static AxisCameraFamily AxisCameraGetFamilyByName(String name)
    {
        AxisCameraFamily ret = AxisCameraFamily.AxisCameraFamily_Unknown;

        if (name == null)
        {
            ret = AxisCameraFamily.AxisCameraFamily_Unknown;
        }
        else if (name.equals(AxisCameraFamilyName_Q5x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_Q5x;
        }
        else if (name.equals(AxisCameraFamilyName_Q6x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_Q6x;
        }
        else if (name.equals(AxisCameraFamilyName_P5x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_P5x;
        }
        else if (name.equals(AxisCameraFamilyName_P6x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_P6x;
        }
        else if (name.equals(AxisCameraFamilyName_M5x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_M5x;
        }
        else if (name.equals(AxisCameraFamilyName_M6x))
        {
            ret = AxisCameraFamily.AxisCameraFamily_M6x;
        }

        return ret;
    }

    public static AxisCameraFamily AxisCameraGetFamilyByProductCode(int productCode)
    {
        AxisCameraFamily ret = AxisCameraFamily.AxisCameraFamily_Unknown;

        // A product code whose family-model part is 215040 decodes to 105 and matches Q5x. Any
        // value outside the seven enum values stays Unknown.
        int code = AXIS_GET_FAMILY_ID(productCode);
        if (code == AxisCameraFamily.AxisCameraFamily_Unknown.value) {
            ret = AxisCameraFamily.AxisCameraFamily_Unknown;
        } else if (code == AxisCameraFamily.AxisCameraFamily_Q5x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_Q5x;
        } else if (code == AxisCameraFamily.AxisCameraFamily_Q6x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_Q6x;
        } else if (code == AxisCameraFamily.AxisCameraFamily_P5x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_P5x;
        } else if (code == AxisCameraFamily.AxisCameraFamily_P6x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_P6x;
        } else if (code == AxisCameraFamily.AxisCameraFamily_M5x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_M5x;
        } else if (code == AxisCameraFamily.AxisCameraFamily_M6x.value) {
            ret = AxisCameraFamily.AxisCameraFamily_M6x;
        }

        return ret;
    }
}
