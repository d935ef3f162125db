package app.ui;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtils {
	//** Wrap external video links in iframes in html in <div> to allow for responsive iframes containing video embeds.
	public static String wrapIframesInDiv(String content, String cssClassname) {
		String resultString = content;
		// result looks like <div class=video>   <iframe src="..."> </iframe>  </div>
		if (resultString != null) {
			try
			{
				int indexOfStartIframeTag = content.indexOf("<iframe");
				if (indexOfStartIframeTag != -1) { // -1 indicates not found
					int indexOfEndIframeTag = content.indexOf("</iframe>");
					// search for shortened iframe notation, counted from the start tag
					int indexOfShortIframeEndTag = content.substring(indexOfStartIframeTag,content.length()).indexOf("/>");
					if(indexOfEndIframeTag != -1 && indexOfShortIframeEndTag != -1) {
						// both closings were found, just chose the closer one
						if(indexOfEndIframeTag < indexOfShortIframeEndTag + indexOfStartIframeTag) {
							indexOfEndIframeTag = indexOfEndIframeTag + 9; // add the length of </iframe> to include that text 
						}
						else {
							indexOfEndIframeTag = indexOfShortIframeEndTag + indexOfStartIframeTag + 2; // add the length of /> to include that text
						}
					} else if (indexOfEndIframeTag == -1) {
						if(indexOfShortIframeEndTag != -1) {
							indexOfEndIframeTag = indexOfShortIframeEndTag + indexOfStartIframeTag + 2; // add the length of /> to include that text
						} else {
							// indexOfEndIframeTag == -1 && indexOfShortIframeEndTag == -1
							// no end tag found
						}
					} else {
						// (indexOfEndIframeTag != -1 && indexOfShortIframeEndTag == -1)
						indexOfEndIframeTag = indexOfEndIframeTag + 9; // add the length of </iframe> to include that text
					}
					// When neither closing form is found, the rest of the content is returned
					// without any wrapping.
					if (indexOfEndIframeTag != -1) {
						String videoIframeTextWithClosingTag = content.substring(indexOfStartIframeTag,indexOfEndIframeTag);
						String wrappedPrefix = content.substring(0,indexOfStartIframeTag);
						// The class value is unquoted, so cssClassname must not contain spaces or
						// quotes.
						wrappedPrefix = wrappedPrefix + "<div class=" + cssClassname + ">   " + videoIframeTextWithClosingTag + "  </div>";
						// Each wrapped iframe adds one level of recursion.
						String recursiveCall = wrapIframesInDiv(content.substring(indexOfEndIframeTag,content.length()), cssClassname);
						resultString = wrappedPrefix + recursiveCall;
					}
				}
			}
			catch (Throwable t)
			{
				
			}
		}
		return resultString;
	}
		
	private static String videoIdPlaceholder = "YOUTUBE_VIDEO_ID_HERE";
	private static String youtubeThumbnailTemplate = "http://img.youtube.com/vi/" + videoIdPlaceholder + "/0.jpg";
	
	private static String extractVideoId(String videoUrl){
    // The id follows "watch?v=", "/videos/" or "embed/" and runs up to the next #, & or ?, e.g.
    // "watch?v=abc123&t=5" gives "abc123". The first match wins.
    String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
    Pattern compiledPattern = Pattern.compile(pattern);
    Matcher matcher = compiledPattern.matcher(videoUrl);
    if(matcher.find()){
        return matcher.group();
    }else{
        return null;
    }
	}
	
	//** Truncate a string {text} to a maximum length of {maximum}, but don't truncate it in the middle of a word:
	public static String truncateAtWord(String text, int maxLength){
		String truncatedText = "New Site";
		if(text != null) {
			String result = text.trim();
			if(result.length() > 0) {
		    // Blank or null text returns "New Site". Otherwise the text is trimmed and kept if it
		    // fits. For example, "Hello big world" with maxLength 9 collects "Hello big " (10
		    // chars), which is then cut to "Hello big".
		    if(result.length() > maxLength){
		        StringBuffer truncated = new StringBuffer(maxLength);
		        String words[] = result.split(" ");
		        // truncate at a word boundary only if there is a space within the string
		        if(words.length > 1) {
            	for (int i = 0; i < words.length; i++) {
            		if(truncated.length() + words[i].length() <= maxLength) {
            			truncated.append(words[i] + " ");
            		}
            		else {
            			if(truncated.length() > maxLength) {
            				result = truncated.substring(0, maxLength);
            			} 
            			else {
            				result = truncated.toString();            				
            			}
            			break;
            		}
            	}
		        }
		        else {
		        	// With no space to break at, the text is cut hard, e.g. "Supercalifragilistic"
		        	// with maxLength 5 gives "Super".
		        	result = result.substring(0, maxLength);	        	
		        }
		    }
		    truncatedText = result;
			}
		}
		return truncatedText;
	}

	//** Get Youtube thumbnail {url} from youtube video {url}:
	public static String getYoutubeThumbnailUrl(String videoUrl) {
		String videoId = extractVideoId(videoUrl);
		if (videoId != null) {
			// replaceAll treats the placeholder as a regex and videoId as a replacement string, so
			// '$' or '\' in the id have special meaning.
			return youtubeThumbnailTemplate.replaceAll(videoIdPlaceholder,videoId);
		}
		return null;
	}
	
	/**
	 * In jsoup, [^data-src] selects elements that have an attribute whose name starts with
	 * "data-src", such as data-src or data-srcset.
	 */
	private static String imageSelector = "[^data-src]";
	
	/**
	 * Find elements with data-src attributes whose src is not an image, and copy an image url
	 * from their data- attributes into src, so that a WebView will render it.
	 */
	public static String fixLazyLoadedImages(String html) {
		String resultString = html;
		try {
			Document document = Jsoup.parse(html);
			Elements elements = document.select(imageSelector);
			for (Element element : elements) {
				String srcAttribute = element.attr("src");
				// jsoup's attr returns an empty string, not null, for a missing attribute, so
				// elements without src also go on to the data- scan.
				if (srcAttribute == null || srcAttribute.contains(".jpg") || srcAttribute.contains(".png") || srcAttribute.contains(".jpeg")) {
					// src attribute is missing or looks good so leave it alone.
					continue;
				}
				// dataset keys have the "data-" prefix removed. The first value that looks like an
				// image replaces src.
				Map<String, String> dataAttributes = element.dataset();
				if (dataAttributes != null) {
					// src attribute does not have a useable image in it so look for it in
					// the attributes that begin with "data-".
					for (Map.Entry<String, String> dataAttribute : dataAttributes.entrySet()) {
						String value = dataAttribute.getValue();
						// check for a dataAttribute that looks like an image
						if (value != null && (value.contains(".jpg") || value.contains(".png") || value.contains(".jpeg"))) {
							// remove current src attribute and
							// make the src portion of this element
							// reference the image, so that a WebView will render it.
							element.removeAttr("src");
							element.attr("src", value);
							break;
						}
					}
				}
			}
			// Jsoup.parse wraps fragments in html, head and body, so the output is always a full
			// document. On any exception, the original html is returned.
			resultString = document.toString();
		} catch (Exception e) {
			// ignore
		}
		return resultString;
	}


}
