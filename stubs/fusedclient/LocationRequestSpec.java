// Stand-in for play-services-location's LocationRequestInternal under a renamed name.
package fusedclient;

public class LocationRequestSpec {
    public String attributionTag;
}
