/*
 * Extracts pieces of HTML feed descriptions with jsoup: the first image address, the intro text,
 * the HTML left after dropping a feed-image block, a gallery's image addresses and the intro
 * block's HTML. Each method parses its input afresh and shares no state.
 */
package gr.bramenix.simplelodge.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.SAXException;

public class ParseXML {

	public String getImageURL(String description) throws UnsupportedEncodingException, ParserConfigurationException, SAXException, IOException
	{
		Document doc = Jsoup.parse(description);
		Elements content = doc.select("img");

		// Stays null when the description has no img element; otherwise only the first src is
		// kept.
		String img = null;

		// only the first image is used
		for(Element link : content)
		{
			img = link.attr("src");
			break;
		}

		return img;
	}

	public String getArticleContent(String description) throws UnsupportedEncodingException, ParserConfigurationException, SAXException, IOException
	{
		Document doc = Jsoup.parse(description);
		Elements content = doc.getElementsByAttribute("class");

		String cont = null;

		for(Element link : content)
		{
			// Exact comparison, so an element whose class attribute also lists other classes is
			// not matched; the result is null when nothing matches.
			if(link.attr("class").equals("K2FeedIntroText"))
			{
				cont = link.text();
				break;
			}
		}

		return cont;
	}

	public String removeRedGoalFeedImage(String description) throws UnsupportedEncodingException, ParserConfigurationException, SAXException, IOException {
		Document doc = Jsoup.parse(description);
		Elements content = doc.getElementsByAttribute("class");

		for(Element link : content)
		{
			if(link.attr("class").equals("K2FeedImage"))
			{
				// Leaving the loop right after the removal avoids changing the list while
				// iterating over it.
				content.remove(link);
				break;
			}
		}

		// The result joins the HTML of every element that has a class attribute, so nested
		// elements appear both on their own and inside their parents.
		return content.toString();
	}

	public List<String> getImagesFromPlugin(String description)
	{
		Document doc = Jsoup.parse(description);
		// getElementsByClass matches one class among several, unlike the exact checks above.
		Elements content = doc.getElementsByClass("sigProImg");

		List<String> imagesList = new ArrayList<String>();

		for(Element element : content)
		{
			// An element without a src attribute adds an empty string.
			imagesList.add(element.attr("src"));
		}

		return imagesList;
	}

	public String getOnlyIntroText(String description)
	{
		Document doc = Jsoup.parse(description);
		Elements content = doc.getElementsByClass("K2FeedIntroText");

		// The outer HTML of every matching block, joined; an empty string when there is none.
		return content.toString();
	}

}
