package philips.com.bluetoothlighttwo;

/**
 * Declares no members, so only the default constructor exists.
 */
public class DisplayUtils {
}
