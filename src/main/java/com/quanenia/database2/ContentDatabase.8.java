package com.quanenia.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.model.Chapter;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.model.ScoreRange;
import com.quanenia.api.DataStore;

import java.util.ArrayList;

/**
 * Reads chapter and module progress for one student from SQLite. Each method builds a query, runs
 * it on openDatabase(2) and calls closeDatabase in its finally block.
 */
public class ContentDatabase implements DataStore {

	Context context;

	final boolean readOnly;

	@Override
	public ArrayList<Chapter> getSubjectsList(String subjectCode, String studentCode, String FromDate, String ToDate) {
		String qry = "";
		String[] args;

		// The undated query runs only when both dates are empty. One date alone still selects the
		// dated query, and the other bound is passed as "" or, when null, as the text "null".
		if (TextUtils.isEmpty(FromDate) && TextUtils.isEmpty(ToDate)) {
			// UNION merges content activity for type '01', objective test scores and subjective
			// test scores, and drops duplicate rows. Each chapter therefore appears once, however
			// many kinds of activity the student has.
			qry = "select distinct c.ChapterCode, c.ChapterDisplayName "
					+ "from Chapter c "
					+ "inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ "inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ "inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode "
					+ " and sca.studentusercode = ? "
					+ " and cs.ContentTypeCode = '01' "
					+ " where  cs.SubjectCode = ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
					+ " and tsc.studentusercode = ?"
					+ " inner join TestScoreIndividualDetails tsi on " +
					" tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
					+ "  and cs.ContentTypeCode in ( '02' ,'04', '06', '05') "
					+ "  where  cs.SubjectCode =  ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner JOIN "
					+ " SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode"
					+ " and cs.ContentTypeCode in ('04', '06', '05')"
					+ "  and sts.studentusercode = ?"
					+ " where  cs.SubjectCode = ? ";
			// Six values, one student/subject pair per union branch, in text order. String.valueOf
			// keeps rawQuery from rejecting a null bind argument, but a null code is then bound as
			// the text "null".
			args = new String[]{
					String.valueOf(studentCode), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(subjectCode)};

		} else {
			// The date ranges sit in the join conditions, so only activity or scores inside the
			// range make a chapter appear. BETWEEN includes both bounds.
			qry = "select distinct c.ChapterCode, c.ChapterDisplayName "
					+ "from Chapter c "
					+ "inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ "inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ "inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode "
					+ " and sca.studentusercode = ? "
					+ " and cs.ContentTypeCode = '01' "
					+ " and sca.AccessDateTime between ? and ?"
					+ " where  cs.SubjectCode = ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
					+ "and tsc.studentusercode = ?"
					+ " inner join TestScoreIndividualDetails tsi on " +
					"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
					+ " and tsi.AttemptedTestDate between  ? and ?"
					+ "  and cs.ContentTypeCode in ( '02' ,'04', '06', '05') "
					+ "  where  cs.SubjectCode =  ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner JOIN "
					+ " SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode"
					+ " and cs.ContentTypeCode in ('04', '06', '05')"
					+ " and sts.CreatedOn between   ? and ?"
					+ " and sts.studentusercode = ?"
					+ " where  cs.SubjectCode = ? ";
			// Values must follow the placeholder order in qry. The CreatedOn range in the third
			// branch comes before its student code, so that block is from, to, student, subject
			// rather than student, from, to, subject as in the first two. That makes 12 values in
			// all.
			args = new String[]{
					String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(subjectCode),
					String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(studentCode), String.valueOf(subjectCode)};
		}
		ArrayList<Chapter> list = new ArrayList<>();
		Cursor cur = null;
		SQLiteDatabase db;
		try {
			db = openDatabase(2);

			cur = db.rawQuery(qry, args);

			if (cur.moveToFirst()) {
				do {
					Chapter chapter = new Chapter();
					chapter.setChapterCode(cur.getString(0));
					chapter.setChapterDisplayName(cur.getString(1));
					chapter.setAvPercentage(0);
					chapter.setTestPercentage(0);

					// "av" rows carry the lecture progress, all other rows the test score
					ArrayList<ScoreRange> rangeList = getChapterPerformance(subjectCode, chapter.getChapterCode(), studentCode, FromDate, ToDate);
					if (rangeList != null && rangeList.size() > 0) {
						for (int count = 0; count < rangeList.size(); count++) {
							// Compares case-insensitively, so "AV" also counts. If several rows
							// share a kind, the last one processed wins.
							if (rangeList.get(count).getName().equalsIgnoreCase("av")) {
								// Percentage is getMaxMarks over getMinMarks times 100, rounded: 3
								// and 4 give 75. A zero divisor gives Infinity, which rounds to
								// Integer.MAX_VALUE, or for 0/0 NaN, which rounds to 0. A null
								// mark throws, and the catch below then ends the loop early.
								chapter.setAvPercentage(
										Math.round(rangeList.get(count).getMaxMarks().floatValue() / rangeList.get(count).getMinMarks().floatValue() * 100.0f)
								);
							} else {
								chapter.setTestPercentage(
										Math.round(rangeList.get(count).getMaxMarks().floatValue() / rangeList.get(count).getMinMarks().floatValue() * 100.0f)
								);
							}
						}
					}

					list.add(chapter);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				if (!cur.isClosed()) {
					cur.close();
				}
			}
			closeDatabase();
		}
		return list;
	}

	@Override
	public ArrayList<ModuleTestSummary> getCodeList(String subjectCode,
													String chaptercode, String studentCode, String FromDate, String ToDate) {
		String qry = "";
		String[] args;
		SQLiteDatabase db;
		ArrayList<ModuleTestSummary> list = new ArrayList<>();

		Cursor cur = null;

		try {
			if (TextUtils.isEmpty(FromDate) && TextUtils.isEmpty(ToDate)) {
				// A lists every '01' module of the chapter, and its left joins keep modules
				// without activity. B adds the '02' test for the same module. group by
				// A.ModuleCode keeps one row per module, and SQLite takes the other columns from
				// one of the grouped rows. The later branches add lesson-plan ('04') and chapter
				// ('05','06') tests, objective first, then subjective. Subjective rows carry the
				// literal 'L' as SolutionStatus. The outer select fixes the column order read
				// below and sorts by ContentTypeCode.
				qry = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks," +
						" ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate " +
						" from (" +
						"  SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,  " +
						"  A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate  " +
						"  FROM  " +
						" " +
						"  (select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode,  " +
						" sca.AccessDateTime as AvDate" +
						"  from ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode  " +
						"   LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						"and tsc.studentusercode = ? " +
						" LEFT join StudentContentActivityIndividualDetails sca " +
						" on tsc.ProductContentCode = sca.ProductContentCode  " +
						" where cs.ContentTypeCode in ('01')  " +
						" and  cs.SubjectCode =  ? and cs.ChapterCode = ?  " +
						"      )A  " +
						"  left join  " +
						"   " +
						"  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, " +
						"cs.TestCategoryName, " +
						"t.TestName,t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate " +
						"    from " +
						"ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode " +
						"  LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						" and tsc.studentusercode = ?" +
						" LEFT join TestScoreIndividualDetails tsi " +
						"  on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
						"  LEFT join Test t on t.TestCode = cs.TestCode " +
						"    where  cs.SubjectCode =  ? and cs.ChapterCode = ? and cs.ContentTypeCode in ('02')) B " +
						"   ON A.ModuleCode = B.ModuleCode  " +
						"   group by A.ModuleCode  " +
						"   union   " +
						"   select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode," +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate" +
						"   from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and cs.ChapterCode = ?  " +
						"   union  " +
						"   select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode,  " +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate   " +
						" from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('05','06')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"   union  " +
						"  select  l.LessonPlanCode, l.LessonPlanDisplayName," +
						"null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						" cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate " +
						"   from ContentStructure cs  " +
						"  inner JOIN " +
						"  SubjectiveTestScoreSummaryDetails sts on " +
						"cs.ProductContentCode = sts.ProductContentCode" +
						" and sts.studentusercode = ?" +
						" inner join " +
						"LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"  union  " +
						"  select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						"  cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate  " +
						"  from ContentStructure cs  " +
						" inner JOIN " +
						" SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode" +
						" = sts.ProductContentCode and sts.studentusercode = ?" +
						" inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						" inner join Test t on t.TestCode = cs.TestCode  " +
						" and cs.ContentTypeCode in ('05','06')  " +
						" where  cs.SubjectCode = ? and cs.ChapterCode = ? ) order by ContentTypeCode";
				// 18 values: six union branches, each binding student, subject and chapter in that
				// order.
				args = new String[]{
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode)};
			} else {
				// Inside A and B the date ranges only null out activity or scores outside the
				// range. The outer WHERE then drops modules with neither an AvDate nor a TestDate
				// in range. The other branches filter by date in their inner joins.
				qry = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks," +
						" ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate " +
						" from (" +
						"  SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,  " +
						"  A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate  " +
						"  FROM  " +
						" " +
						"  (select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode, " +
						" sca.AccessDateTime as AvDate" +
						"  from ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode  " +
						"   LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						"and tsc.studentusercode = ? " +
						" LEFT join StudentContentActivityIndividualDetails sca " +
						" on tsc.ProductContentCode = sca.ProductContentCode and sca.AccessDateTime between   ? and ?" +
						"   where cs.ContentTypeCode in ('01')  " +
						"   and  cs.SubjectCode =  ? and cs.ChapterCode = ?  " +
						"      )A  " +
						"  left join  " +
						"   " +
						"  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, " +
						"cs.TestCategoryName, " +
						"t.TestName,t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate " +
						"    from " +
						"ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode " +
						"  LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						" and tsc.studentusercode = ?" +
						" LEFT join TestScoreIndividualDetails tsi " +
						"  on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
						"and tsi.AttemptedTestDate between   ? and ?" +
						"   LEFT join Test t on t.TestCode = cs.TestCode " +
						"    where  cs.SubjectCode =  ? and cs.ChapterCode = ? and cs.ContentTypeCode in ('02')) B " +
						"   ON A.ModuleCode = B.ModuleCode  " +
						"   WHERE A.AvDate between   ? and ? OR B.TestDate between   ? and ? " +
						" group by A.ModuleCode  " +
						"   union   " +
						"   select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode," +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate" +
						"   from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and tsi.AttemptedTestDate between ? and ? " +
						" and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and cs.ChapterCode = ?  " +
						"   union  " +
						"   select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode,  " +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate   " +
						" from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and tsi.AttemptedTestDate between ? and ? " +
						"and cs.ContentTypeCode in ('05','06')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"   union  " +
						"  select  l.LessonPlanCode, l.LessonPlanDisplayName," +
						"null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						" cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate " +
						"   from ContentStructure cs  " +
						"  inner JOIN " +
						"  SubjectiveTestScoreSummaryDetails sts on " +
						"cs.ProductContentCode = sts.ProductContentCode" +
						" and sts.studentusercode = ?" +
						" inner join " +
						"LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04') " +
						" and sts.CreatedOn between   ? and ? " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"  union  " +
						"  select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						"  cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate  " +
						"  from ContentStructure cs  " +
						" inner JOIN " +
						" SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode" +
						" = sts.ProductContentCode and sts.studentusercode = ?" +
						" inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						" inner join Test t on t.TestCode = cs.TestCode  " +
						" and cs.ContentTypeCode in ('05','06') " +
						" and sts.CreatedOn between   ? and ? " +
						" where  cs.SubjectCode = ? and cs.ChapterCode = ? ) order by ContentTypeCode";
				// 34 values in placeholder order. A and B each take student, from, to, subject,
				// chapter. Next come the four bounds of the outer WHERE. The four remaining union
				// branches then take student, from, to, subject, chapter each.
				args = new String[]{
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode)};
			}
			db = openDatabase(2);

			cur = db.rawQuery(qry, args);


			if (cur.moveToFirst()) {
				do {
					ModuleTestSummary moduleSummary = new ModuleTestSummary();
					// Indexes follow the outer select list, from 0 ModuleCode to 11 TestDate.
					// Reordering that list means updating every index here.
					moduleSummary.setModuleName(cur.getString(1));
					moduleSummary.setModuleCode(cur.getString(0));
					moduleSummary.setAvLectureCount(cur.getString(2));
					moduleSummary.setObtainedMarks(cur.getString(3));
					moduleSummary.setTotalMarks(cur.getString(4));
					moduleSummary.setTestName(cur.getString(7));
					moduleSummary.setTestCode(cur.getString(8));
					moduleSummary.setTestCategoryName(cur.getString(6));
					moduleSummary.setTestSolutionStatus(cur.getString(9));
					moduleSummary.setAvDate(cur.getString(10));
					moduleSummary.setTestDate(cur.getString(11));
					// Only rows with both marks get a percentage, e.g. 18 of 25 gives "72.0%". A
					// total of 0 yields "Infinity%" or "NaN%". An unparsable number throws and
					// ends the loop through the catch below. String.format uses the default
					// locale, so the decimal separator follows the device.
					if (!TextUtils.isEmpty(moduleSummary.getTotalMarks()) && !TextUtils.isEmpty(moduleSummary.getObtainedMarks())) {
						String marks = TextUtils.isEmpty(moduleSummary.getObtainedMarks()) ? "0" : moduleSummary.getObtainedMarks();
						float percent = ((Float
								.parseFloat(marks) / Float
								.parseFloat(moduleSummary.getTotalMarks())) * 100.0f);
						moduleSummary.setActivityPercentage(String.format("%.1f", percent) + "%");
					} else {
						moduleSummary.setActivityPercentage("");
					}
					moduleSummary.setContentTypeCode(cur.getString(5));

					// Rows with neither an access count nor obtained marks are dropped. Modules
					// the student never touched therefore do not appear, even though A lists them.
					if (!TextUtils.isEmpty(moduleSummary.getAvLectureCount()) || !TextUtils.isEmpty(moduleSummary.getObtainedMarks())) {
						list.add(moduleSummary);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets the rows added so far, possibly an
			// empty list, never null.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				if (!cur.isClosed()) {
					cur.close();
				}
			}
			// Reached on every path, including when openDatabase or the query throws.
			closeDatabase();
		}
		return list;
	}

}
