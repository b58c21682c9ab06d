/*
 * Numbers the four accessory groups 0 through 3, declared in name order.
 */
package constants;

public interface TunerShopConstants
{
	byte ACCESSORY_GROUP_ENGINE = 0;
	byte ACCESSORY_GROUP_NITRO = 3;
	byte ACCESSORY_GROUP_TRANSMISSION = 1;
	byte ACCESSORY_GROUP_TYRES = 2;
}
