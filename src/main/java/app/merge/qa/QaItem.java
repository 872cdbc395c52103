/*
 * Immutable question and answer pair displayed by QaAdapter.
 */
package app.merge.qa;

public class QaItem {
  public final String question;
  public final String answer;

  public QaItem(String question, String answer) {
    this.question = question;
    this.answer = answer;
  }
}
