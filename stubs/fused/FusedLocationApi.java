// Stand-in for play-services-location's FusedLocationProviderClient under a renamed name.
package fused;

import apiclient.ApiBase;

public class FusedLocationApi extends ApiBase {
}
