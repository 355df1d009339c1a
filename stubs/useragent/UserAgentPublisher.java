// Stand-in for Firebase platforminfo's UserAgentPublisher
package useragent;

public interface UserAgentPublisher {
    String getUserAgent();
}
