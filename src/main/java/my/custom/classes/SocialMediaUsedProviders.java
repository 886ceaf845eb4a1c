package my.custom.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The social providers (provider ids such as "facebook", "twitter") signed in during this run,
 * so logging out can sign out of each.
 */
public class SocialMediaUsedProviders {

	private static SocialMediaUsedProviders instance;

	private List<String> providers = new ArrayList<String>();

	/**
	 * The constructor is private, so getInstance is the only way in.
	 */
	private SocialMediaUsedProviders() {
	}

	public static synchronized SocialMediaUsedProviders getInstance() {
		if (instance == null) {
			instance = new SocialMediaUsedProviders();
		}
		return instance;
	}

	/**
	 * Adds a provider id once; null and repeats are ignored.
	 */
	public void addProvider(String providerId) {
		if (providerId != null && !providers.contains(providerId)) {
			providers.add(providerId);
		}
	}

	/**
	 * The live list of provider ids (Strings), in sign-in order.
	 */
	@SuppressWarnings("rawtypes")
	public List getListOfActiveProviders() {
		return providers;
	}

	/**
	 * Clears in place, so a list obtained earlier from getListOfActiveProviders is emptied too.
	 */
	public void removeAllProviders() {
		providers.clear();
	}
}
