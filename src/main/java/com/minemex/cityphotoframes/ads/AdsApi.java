package com.minemex.cityphotoframes.ads;

public class AdsApi {

	// the promoted apps campaign: {"config_id": ..., "adds": {"startup": [...], "exit": [...]}}
	public static final String Api_server = "http://ads.example/getadds.php";

	// takes the slno of a promoted app the user tapped
	public static final String Api_server_clicks = "http://ads.example/saveclicks.php";
}
