package com.bw.gamecomb.lite;

/**
 * What the server client needs to know of the game, filled at init.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	private String gameId;
	private String channelId;
	private int hostIndex;
	private boolean fallbackEnabled;
	private String language;
	private String loadingMessage;

	public static AppConfig getInstance() {
		return instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Which of the server's regional hosts the client talks to.
	 */
	public int getHostIndex() {
		return hostIndex;
	}

	public void setHostIndex(int hostIndex) {
		this.hostIndex = hostIndex;
	}

	/**
	 * In test mode the client posts to BaseApi.fallbackUrl instead of the regional hosts.
	 */
	public boolean isFallbackEnabled() {
		return fallbackEnabled;
	}

	public void setFallbackEnabled(boolean fallbackEnabled) {
		this.fallbackEnabled = fallbackEnabled;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLoadingMessage() {
		return loadingMessage;
	}

	public void setLoadingMessage(String loadingMessage) {
		this.loadingMessage = loadingMessage;
	}
}
