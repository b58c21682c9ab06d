/*
 * Maps each resource to a small index and keeps two parallel tables, file names and size entries,
 * both addressed by that index. Reading RESOURCE_FILENAMES_LIST and RESOURCE_FILESIZE_LIST at the
 * same IDI_ value gives the name and size entry of one resource. Both arrays hold 158 entries, for
 * indices 0 through 157, so the constants and the two arrays must change together. The constants
 * are declared in name order rather than value order, so neighbours in the source are not always
 * neighbours in the tables. Interface fields are implicitly public static final, so any class
 * implementing this interface can use the names unqualified.
 */
package constants;

public interface ResourceConstants
{
	/**
	 * Each font is a .png and .rff pair at adjacent indices, with the PNG first. For example,
	 * IDI_0FONT_SHIFT_LARGE_PNG is 2 and its .rff partner is 3, giving "0font_shift_large.png"
	 * with size entry 3754 and "0font_shift_large.rff" with size entry 1806.
	 */
	short IDI_0FONT_DIGITAL_PNG = (short)0;
	short IDI_0FONT_DIGITAL_RFF = (short)1;
	short IDI_0FONT_SHIFT_LARGE_PNG = (short)2;
	short IDI_0FONT_SHIFT_LARGE_RFF = (short)3;
	short IDI_0FONT_SHIFT_SMALL2_PNG = (short)4;
	short IDI_0FONT_SHIFT_SMALL2_RFF = (short)5;
	short IDI_0FONT_SHIFT_SMALL3_PNG = (short)6;
	short IDI_0FONT_SHIFT_SMALL3_RFF = (short)7;
	short IDI_ANIMDATA_BIN = (short)8;
	short IDI_BACKGROUND0_PNG = (short)9;
	short IDI_BRAKELIGHTS_PNG = (short)10;
	short IDI_CARS_BIN = (short)11;
	/**
	 * Each car's images sit at consecutive indices in the order _00, _00_SCALE, _ANGLES, _SELECT,
	 * so IDI_CAR_BMWM3GTS32_ runs from 12 to 15. The IDI_CAR_FORD_SHO_INTERCEPTOR_ run adds a
	 * _FLIP image and so spans five slots, 25 through 29. The IDI_CAR_SEDAN_ run (42 to 45) has
	 * _00 and _FRONT_00 images, each with a _SCALE partner.
	 */
	short IDI_CAR_BMWM3GTS32_00_PNG = (short)12;
	short IDI_CAR_BMWM3GTS32_00_SCALE_PNG = (short)13;
	short IDI_CAR_BMWM3GTS32_ANGLES_PNG = (short)14;
	short IDI_CAR_BMWM3GTS32_SELECT_PNG = (short)15;
	short IDI_CAR_BOSS302_00_PNG = (short)16;
	short IDI_CAR_BOSS302_00_SCALE_PNG = (short)17;
	short IDI_CAR_BOSS302_ANGLES_PNG = (short)18;
	short IDI_CAR_BOSS302_SELECT_PNG = (short)19;
	short IDI_CAR_CAMAROZ28_00_PNG = (short)20;
	short IDI_CAR_CAMAROZ28_00_SCALE_PNG = (short)21;
	short IDI_CAR_CAMAROZ28_ANGLES_PNG = (short)22;
	short IDI_CAR_CAMAROZ28_SELECT_PNG = (short)23;
	short IDI_CAR_CRASHED_GENERIC_PNG = (short)24;
	short IDI_CAR_FORD_SHO_INTERCEPTOR_00_PNG = (short)25;
	short IDI_CAR_FORD_SHO_INTERCEPTOR_00_SCALE_PNG = (short)26;
	short IDI_CAR_FORD_SHO_INTERCEPTOR_ANGLES_PNG = (short)27;
	short IDI_CAR_FORD_SHO_INTERCEPTOR_FLIP_PNG = (short)28;
	short IDI_CAR_FORD_SHO_INTERCEPTOR_SELECT_PNG = (short)29;
	short IDI_CAR_MURCIELAGO_00_PNG = (short)30;
	short IDI_CAR_MURCIELAGO_00_SCALE_PNG = (short)31;
	short IDI_CAR_MURCIELAGO_ANGLES_PNG = (short)32;
	short IDI_CAR_MURCIELAGO_SELECT_PNG = (short)33;
	short IDI_CAR_MUSTANG_SHELBY_00_PNG = (short)34;
	short IDI_CAR_MUSTANG_SHELBY_00_SCALE_PNG = (short)35;
	short IDI_CAR_MUSTANG_SHELBY_ANGLES_PNG = (short)36;
	short IDI_CAR_MUSTANG_SHELBY_SELECT_PNG = (short)37;
	short IDI_CAR_NISSAN_GTR_00_PNG = (short)38;
	short IDI_CAR_NISSAN_GTR_00_SCALE_PNG = (short)39;
	short IDI_CAR_NISSAN_GTR_ANGLES_PNG = (short)40;
	short IDI_CAR_NISSAN_GTR_SELECT_PNG = (short)41;
	short IDI_CAR_SEDAN_00_PNG = (short)42;
	short IDI_CAR_SEDAN_00_SCALE_PNG = (short)43;
	short IDI_CAR_SEDAN_FRONT_00_PNG = (short)44;
	short IDI_CAR_SEDAN_FRONT_00_SCALE_PNG = (short)45;
	short IDI_CAR_SELECTION_BG_PNG = (short)46;
	/**
	 * Some files have no extension. IDI_CHARMAP (47) names "charmap", and IDI_HDR, IDI_MOREGAMES
	 * and the IDI_T_ entries are likewise bare. A file name therefore cannot be rebuilt from its
	 * constant name and must be read from RESOURCE_FILENAMES_LIST; index 47 gives "charmap" with
	 * size entry 256.
	 */
	short IDI_CHARMAP = (short)47;
	short IDI_CINEMATICS_BIN = (short)48;
	/**
	 * The nineteen IDI_CITY_ files fill 49 through 67, and the fourteen IDI_MOUNTAIN_ files fill
	 * 93 through 106, each ascending with the number in the name. For example, IDI_CITY_10_BIN is
	 * 49, which gives "city_10.bin" with size entry 1069.
	 */
	short IDI_CITY_10_BIN = (short)49;
	short IDI_CITY_14_BIN = (short)50;
	short IDI_CITY_16_BIN = (short)51;
	short IDI_CITY_17_BIN = (short)52;
	short IDI_CITY_20_BIN = (short)53;
	short IDI_CITY_22_BIN = (short)54;
	short IDI_CITY_26_BIN = (short)55;
	short IDI_CITY_27_BIN = (short)56;
	short IDI_CITY_28_BIN = (short)57;
	short IDI_CITY_30_BIN = (short)58;
	short IDI_CITY_32_BIN = (short)59;
	short IDI_CITY_36_BIN = (short)60;
	short IDI_CITY_37_BIN = (short)61;
	short IDI_CITY_38_BIN = (short)62;
	short IDI_CITY_40_BIN = (short)63;
	short IDI_CITY_42_BIN = (short)64;
	short IDI_CITY_44_BIN = (short)65;
	short IDI_CITY_46_BIN = (short)66;
	short IDI_CITY_48_BIN = (short)67;
	short IDI_COLOR_BIN = (short)68;
	/**
	 * The file at this index is "Com.png" with a capital C, unlike every other name in the table.
	 */
	short IDI_COM_PNG = (short)69;
	short IDI_COP_LIGHTS_PNG = (short)70;
	short IDI_COP_LIGHT_BLUE_PNG = (short)71;
	short IDI_COP_LIGHT_RED_PNG = (short)72;
	short IDI_DRIFTSMOKE_PNG = (short)73;
	short IDI_EA_LOGO_PNG = (short)74;
	short IDI_EVENTS_BIN = (short)75;
	short IDI_FLOW_BIN = (short)76;
	short IDI_HDR = (short)77;
	/**
	 * IDI_HUD_COP_PNG is declared before IDI_HUD_PNG yet has the larger value. Values follow the
	 * table, where "hud.png" (78, size entry 2760) comes before "hud_cop.png" (79, size entry
	 * 2592). Declarations follow constant-name order instead. The same swap recurs below for the
	 * roadblock, turn, skyline, packed-track and UI entries.
	 */
	short IDI_HUD_COP_PNG = (short)79;
	short IDI_HUD_PNG = (short)78;
	short IDI_HUD_TOUCH_PNG = (short)80;
	short IDI_IMAGE_BIN = (short)81;
	short IDI_IMPACT_SPARKS_PNG = (short)82;
	short IDI_KEYFRAMES_BIN = (short)83;
	short IDI_LAYOUTS2_BIN = (short)84;
	short IDI_LAYOUT_COMMON_PNG = (short)85;
	short IDI_LOADING_PNG = (short)86;
	short IDI_MASTER_LAYOUT_PNG = (short)87;
	short IDI_MOB_00_PNG = (short)88;
	short IDI_MOB_00_SCALE_PNG = (short)89;
	short IDI_MOB_ANGLES_PNG = (short)90;
	short IDI_MOB_FLIP_PNG = (short)91;
	short IDI_MOREGAMES = (short)92;
	short IDI_MOUNTAIN_10_BIN = (short)93;
	short IDI_MOUNTAIN_14_BIN = (short)94;
	short IDI_MOUNTAIN_16_BIN = (short)95;
	short IDI_MOUNTAIN_18_BIN = (short)96;
	short IDI_MOUNTAIN_20_BIN = (short)97;
	short IDI_MOUNTAIN_22_BIN = (short)98;
	short IDI_MOUNTAIN_26_BIN = (short)99;
	short IDI_MOUNTAIN_27_BIN = (short)100;
	short IDI_MOUNTAIN_28_BIN = (short)101;
	short IDI_MOUNTAIN_30_BIN = (short)102;
	short IDI_MOUNTAIN_32_BIN = (short)103;
	short IDI_MOUNTAIN_36_BIN = (short)104;
	short IDI_MOUNTAIN_37_BIN = (short)105;
	short IDI_MOUNTAIN_38_BIN = (short)106;
	short IDI_NITRO_FLAMES_PNG = (short)107;
	short IDI_OBJECTS_BIN = (short)108;
	short IDI_OBJECT_CITYNIGHT_TREE_PNG = (short)109;
	short IDI_OBJECT_CITY_TREE_PNG = (short)110;
	short IDI_OBJECT_DESERT_BUSHES_PNG = (short)111;
	short IDI_OBJECT_DESERT_CACTUS_PNG = (short)112;
	short IDI_OBJECT_FOREST_TREE_PNG = (short)113;
	short IDI_OBJECT_MOUNTAIN_TREE_PNG = (short)114;
	short IDI_OBJECT_PALM_TREE_PNG = (short)115;
	/**
	 * The two destroyed roadblock images are declared first but take 117 and 118, after
	 * IDI_OBJECT_ROADBLOCK_PNG at 116.
	 */
	short IDI_OBJECT_ROADBLOCK_DESTROYED_A_PNG = (short)117;
	short IDI_OBJECT_ROADBLOCK_DESTROYED_C_PNG = (short)118;
	short IDI_OBJECT_ROADBLOCK_PNG = (short)116;
	short IDI_OBJECT_SPIKE_PNG = (short)119;
	/**
	 * The turn images run 120, 121, 122 for the base, _DESTROYED and _DESTROYED_2 files, the
	 * reverse of their declaration order.
	 */
	short IDI_OBJECT_TURN_DESTROYED_2_PNG = (short)122;
	short IDI_OBJECT_TURN_DESTROYED_PNG = (short)121;
	short IDI_OBJECT_TURN_PNG = (short)120;
	short IDI_OFFROAD_DUST_PNG = (short)123;
	/**
	 * IDI_OFFSET_ROOT is 0, the same value as IDI_0FONT_DIGITAL_PNG. It is the only constant here
	 * whose value duplicates another's. Used as an index, it reads "0font_digital.png" and size
	 * entry 420.
	 */
	short IDI_OFFSET_ROOT = (short)0;
	short IDI_PAUSE_ICON_PNG = (short)124;
	short IDI_PRELOAD_PNG = (short)125;
	short IDI_SHADOW_PNG = (short)126;
	/**
	 * Each skyline has a base image followed by its _FOREGROUND image at the next index.
	 * IDI_SKYLINE_CHICAGO_PNG is 127 (size entry 6599) and its foreground is 128 (size entry
	 * 13984); the pattern continues through IDI_SKYLINE_SANFRANCISCO_FOREGROUND_PNG at 140.
	 */
	short IDI_SKYLINE_CHICAGO_FOREGROUND_PNG = (short)128;
	short IDI_SKYLINE_CHICAGO_PNG = (short)127;
	short IDI_SKYLINE_DEATHVALLEY_FOREGROUND_PNG = (short)130;
	short IDI_SKYLINE_DEATHVALLEY_PNG = (short)129;
	short IDI_SKYLINE_INDEPENDENCE_FOREGROUND_PNG = (short)132;
	short IDI_SKYLINE_INDEPENDENCE_PNG = (short)131;
	short IDI_SKYLINE_LASVEGAS_FOREGROUND_PNG = (short)134;
	short IDI_SKYLINE_LASVEGAS_PNG = (short)133;
	short IDI_SKYLINE_NEWYORK_FOREGROUND_PNG = (short)136;
	short IDI_SKYLINE_NEWYORK_PNG = (short)135;
	short IDI_SKYLINE_ROUTE12_FOREGROUND_PNG = (short)138;
	short IDI_SKYLINE_ROUTE12_PNG = (short)137;
	short IDI_SKYLINE_SANFRANCISCO_FOREGROUND_PNG = (short)140;
	short IDI_SKYLINE_SANFRANCISCO_PNG = (short)139;
	short IDI_SPLINES_BIN = (short)141;
	short IDI_TOUCHLIGHT_PNG = (short)142;
	short IDI_TOUCH_ICON_PNG = (short)143;
	short IDI_TRACKIMAGE_BIN = (short)144;
	short IDI_TRACKS_BIN = (short)145;
	/**
	 * IDI_TRACK_PACKED_PNG is declared after its _4LANE and _DEATHVALLEY variants but holds the
	 * lowest slot, 146, ahead of 147 and 148.
	 */
	short IDI_TRACK_PACKED_4LANE_PNG = (short)147;
	short IDI_TRACK_PACKED_DEATHVALLEY_PNG = (short)148;
	short IDI_TRACK_PACKED_PNG = (short)146;
	short IDI_TUNERSHOP_BIN = (short)149;
	/**
	 * The five IDI_T_ entries (150 through 154) name files with no extension. The two with
	 * regional suffixes use a hyphen where the constant uses an underscore, so IDI_T_ES_ES maps to
	 * "t_es-es".
	 */
	short IDI_T_DE = (short)150;
	short IDI_T_EN = (short)151;
	short IDI_T_ES_ES = (short)152;
	short IDI_T_FR_FR = (short)153;
	short IDI_T_IT = (short)154;
	short IDI_UI_BG_PNG = (short)156;
	short IDI_UI_PNG = (short)155;
	/**
	 * IDI_WHEELS_RIGHT_PNG at 157 is the highest index and the last slot of both tables. A
	 * resource appended after it would take 158 and needs a name and a size entry added at the end
	 * of each array.
	 */
	short IDI_WHEELS_RIGHT_PNG = (short)157;
	
	/**
	 * Size entries indexed by IDI_ value and parallel to RESOURCE_FILENAMES_LIST: entry i belongs
	 * to the file named at position i. For example, IDI_HUD_PNG (78) gives 2760. Inserting or
	 * removing an entry anywhere but the end shifts every later index, pairing constants with the
	 * wrong file unless both arrays and all later constants are renumbered together.
	 */
	int[] RESOURCE_FILESIZE_LIST = new int[]
	{
			420,
			132,
			3754,
			1806,
			3571,
			1794,
			1262,
			1602,
			52006,
			89456,
			494,
			1511,
			2788,
			15062,
			20510,
			10037,
			2773,
			14541,
			19825,
			9882,
			3167,
			16616,
			22455,
			11829,
			6365,
			3016,
			15385,
			20998,
			9916,
			11084,
			3264,
			16542,
			21706,
			9385,
			3250,
			16590,
			23621,
			12875,
			3684,
			18415,
			25297,
			11371,
			2473,
			13609,
			2337,
			13482,
			1423,
			256,
			1332,
			1069,
			883,
			1121,
			1063,
			751,
			862,
			751,
			822,
			791,
			802,
			842,
			890,
			924,
			896,
			1142,
			1219,
			958,
			1162,
			1022,
			489,
			20680,
			758,
			2870,
			2650,
			3660,
			3925,
			4298,
			553,
			241,
			2760,
			2592,
			4034,
			5544,
			3891,
			114,
			27863,
			1653,
			2119,
			2758,
			2890,
			13828,
			20035,
			10262,
			164,
			648,
			652,
			598,
			628,
			856,
			1005,
			958,
			873,
			951,
			649,
			828,
			618,
			601,
			777,
			9098,
			316,
			13734,
			10168,
			2993,
			2373,
			11955,
			23816,
			9762,
			1764,
			2586,
			1950,
			961,
			1007,
			807,
			709,
			2824,
			157,
			153,
			128,
			6599,
			13984,
			97,
			25898,
			29960,
			18054,
			14203,
			11697,
			24568,
			7757,
			31904,
			11436,
			21955,
			18619,
			389,
			2872,
			1925,
			1777,
			265,
			38118,
			16247,
			41817,
			137,
			19059,
			17809,
			18844,
			19460,
			18029,
			33613,
			8524,
			5291
	};
	
	/**
	 * File names indexed by IDI_ value, in the same order as RESOURCE_FILESIZE_LIST; position 49
	 * is "city_10.bin", matching IDI_CITY_10_BIN. The names keep their own case and punctuation,
	 * so they are read from here rather than derived from constant names.
	 */
	String[] RESOURCE_FILENAMES_LIST = new String[]
	{
			"0font_digital.png",
			"0font_digital.rff",
			"0font_shift_large.png",
			"0font_shift_large.rff",
			"0font_shift_small2.png",
			"0font_shift_small2.rff",
			"0font_shift_small3.png",
			"0font_shift_small3.rff",
			"animdata.bin",
			"background0.png",
			"brakelights.png",
			"cars.bin",
			"car_bmwm3gts32_00.png",
			"car_bmwm3gts32_00_scale.png",
			"car_bmwm3gts32_angles.png",
			"car_bmwm3gts32_select.png",
			"car_boss302_00.png",
			"car_boss302_00_scale.png",
			"car_boss302_angles.png",
			"car_boss302_select.png",
			"car_camaroz28_00.png",
			"car_camaroz28_00_scale.png",
			"car_camaroz28_angles.png",
			"car_camaroz28_select.png",
			"car_crashed_generic.png",
			"car_ford_sho_interceptor_00.png",
			"car_ford_sho_interceptor_00_scale.png",
			"car_ford_sho_interceptor_angles.png",
			"car_ford_sho_interceptor_flip.png",
			"car_ford_sho_interceptor_select.png",
			"car_murcielago_00.png",
			"car_murcielago_00_scale.png",
			"car_murcielago_angles.png",
			"car_murcielago_select.png",
			"car_mustang_shelby_00.png",
			"car_mustang_shelby_00_scale.png",
			"car_mustang_shelby_angles.png",
			"car_mustang_shelby_select.png",
			"car_nissan_gtr_00.png",
			"car_nissan_gtr_00_scale.png",
			"car_nissan_gtr_angles.png",
			"car_nissan_gtr_select.png",
			"car_sedan_00.png",
			"car_sedan_00_scale.png",
			"car_sedan_front_00.png",
			"car_sedan_front_00_scale.png",
			"car_selection_bg.png",
			"charmap",
			"cinematics.bin",
			"city_10.bin",
			"city_14.bin",
			"city_16.bin",
			"city_17.bin",
			"city_20.bin",
			"city_22.bin",
			"city_26.bin",
			"city_27.bin",
			"city_28.bin",
			"city_30.bin",
			"city_32.bin",
			"city_36.bin",
			"city_37.bin",
			"city_38.bin",
			"city_40.bin",
			"city_42.bin",
			"city_44.bin",
			"city_46.bin",
			"city_48.bin",
			"color.bin",
			"Com.png",
			"cop_lights.png",
			"cop_light_blue.png",
			"cop_light_red.png",
			"driftsmoke.png",
			"ea_logo.png",
			"events.bin",
			"flow.bin",
			"hdr",
			"hud.png",
			"hud_cop.png",
			"hud_touch.png",
			"image.bin",
			"impact_sparks.png",
			"keyframes.bin",
			"layouts2.bin",
			"layout_common.png",
			"loading.png",
			"master_layout.png",
			"mob_00.png",
			"mob_00_scale.png",
			"mob_angles.png",
			"mob_flip.png",
			"moregames",
			"mountain_10.bin",
			"mountain_14.bin",
			"mountain_16.bin",
			"mountain_18.bin",
			"mountain_20.bin",
			"mountain_22.bin",
			"mountain_26.bin",
			"mountain_27.bin",
			"mountain_28.bin",
			"mountain_30.bin",
			"mountain_32.bin",
			"mountain_36.bin",
			"mountain_37.bin",
			"mountain_38.bin",
			"nitro_flames.png",
			"objects.bin",
			"object_citynight_tree.png",
			"object_city_tree.png",
			"object_desert_bushes.png",
			"object_desert_cactus.png",
			"object_forest_tree.png",
			"object_mountain_tree.png",
			"object_palm_tree.png",
			"object_roadblock.png",
			"object_roadblock_destroyed_a.png",
			"object_roadblock_destroyed_c.png",
			"object_spike.png",
			"object_turn.png",
			"object_turn_destroyed.png",
			"object_turn_destroyed_2.png",
			"offroad_dust.png",
			"pause_icon.png",
			"preload.png",
			"shadow.png",
			"skyline_chicago.png",
			"skyline_chicago_foreground.png",
			"skyline_deathvalley.png",
			"skyline_deathvalley_foreground.png",
			"skyline_independence.png",
			"skyline_independence_foreground.png",
			"skyline_lasvegas.png",
			"skyline_lasvegas_foreground.png",
			"skyline_newyork.png",
			"skyline_newyork_foreground.png",
			"skyline_route12.png",
			"skyline_route12_foreground.png",
			"skyline_sanfrancisco.png",
			"skyline_sanfrancisco_foreground.png",
			"splines.bin",
			"touchlight.png",
			"touch_icon.png",
			"trackimage.bin",
			"tracks.bin",
			"track_packed.png",
			"track_packed_4lane.png",
			"track_packed_deathvalley.png",
			"tunershop.bin",
			"t_de",
			"t_en",
			"t_es-es",
			"t_fr-fr",
			"t_it",
			"ui.png",
			"ui_bg.png",
			"wheels_right.png"
	};
}
