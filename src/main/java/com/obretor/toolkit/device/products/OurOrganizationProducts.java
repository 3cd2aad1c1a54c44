/*
 * Defines server product ids for this organization: the family code sits above bit 12 and the
 * model code in the low 12 bits of the part passed to Products.MAKE_PRODUCT_ID. A one-entry
 * product list is exposed for the v1xx family.
 */
package com.obretor.toolkit.device.products;

import com.obretor.toolkit.device.Products;

public class OurOrganizationProducts
{
	/**
	 * Equals the two constants of OurOrganizationServerFamily, Unknown included.
	 */
	public final static int OurOrganizationProductFamily_Count = 2;
	public enum OurOrganizationServerFamily
	{
		OurOrganizationServerFamily_Unknown(0),
		OurOrganizationServerFamily_v1xx(1);

		public final int value;
		OurOrganizationServerFamily(int value)
		{
			this.value = value;
		}	
	};
	
	/**
	 * modelId must fit in 12 bits, because family 1 with model 0x1000 gives 0x2000, the same value
	 * as family 2 with model 0.
	 */
	public static int OURORGANIZATION_MAKE_ID(int familyId, int modelId)
	{
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_OurOrganization.value,
										(familyId << 12)|(modelId)									
										);
	}
	
	
	/**
	 * For v1xx (1), the family/model part is 1 << 12 = 0x1000.
	 */
	public static int OURORGANIZATION_MAKE_FAMILY_ID(int familyId)
	{
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_OurOrganization.value,
										(familyId << 12)										
										);
	}
	
	
	public static int OURORGANIZATION_GET_FAMILY_ID(int productId)
	{
		return (Products.GET_PRODUCT_FAMILYMODEL(productId) >> 12);
	}
	
	
	
	//family names
	public final static String  OurOrganizationServerFamilyName_v1xx = "v1.x.x";
	
	//products id
	public final static int  OurOrganizationServerv1xxId = OURORGANIZATION_MAKE_FAMILY_ID(OurOrganizationServerFamily.OurOrganizationServerFamily_v1xx.value);
	
	
	
	
	private static final Products.DeviceProduct[] g_listOurOrganizationServerProducts =
	{
		new Products.DeviceProduct(OurOrganizationServerv1xxId, OurOrganizationServerFamilyName_v1xx, null)
	};
	public static Products.DeviceProduct [] OurOrganizationServerGetProductList()
	{
		return g_listOurOrganizationServerProducts;
	}
};
