package unnamed;

import java.util.List;

/**
 * A question answered by typing text; any of the accepted answers is right.
 */
public interface FillInTheBlankQuestion {

    List<String> getAnswers();

    String getResponse();

    void setResponse(String response);
}
