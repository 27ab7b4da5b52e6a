package torvevex.mobile.models;

/**
 * One community of a city: its id, the city's location id, its name and the state's name.
 */
public class ModelCommunity {
    private String communityId, locationId, communityName, stateName;

    public ModelCommunity(String communityId, String locationId, String communityName, String stateName) {
        this.communityId = communityId;
        this.locationId = locationId;
        this.communityName = communityName;
        this.stateName = stateName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getStateName() {
        return stateName;
    }
}
